package app.util;

import android.text.TextUtils;

public class StringUtils {
    public static final String lineSeparator = System.getProperty("line.separator");
    /**
     * Only the first character is kept, so on a two-character separator this is just the carriage
     * return.
     */
    public static final char lineSeparatorChar = lineSeparator.charAt(0);

    /**
     * Null and empty count as equal; otherwise the characters are compared, so a String and a
     * builder with the same text are equal.
     */
    public static boolean equalsIgnoreEmpty(CharSequence cs1, CharSequence cs2) {
        if (TextUtils.isEmpty(cs1)) {
            cs1 = "";
        }
        if (TextUtils.isEmpty(cs2)) {
            cs2 = "";
        }

        return TextUtils.equals(cs1, cs2);
    }

    public static boolean notEqualsIgnoreEmpty(CharSequence cs1, CharSequence cs2) {
        if (TextUtils.isEmpty(cs1)) {
            cs1 = "";
        }
        if (TextUtils.isEmpty(cs2)) {
            cs2 = "";
        }

        return !TextUtils.equals(cs1, cs2);
    }
}
