package app.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.ixlanix.writer.R;

import app.log.Logger;
import app.prefs.Preferences;

/**
 * The font the user chose from assets/fonts ("key_font_name"); none means the system font.
 * loadFont reads it once at start; the screens and the preview page use it from there.
 */
public class FontManager {
    private static Typeface typeface;
    private static String fontName;

    public static void loadFont(Context context) {
        fontName = Preferences.getString("key_font_name");
        typeface = null;
        if (!TextUtils.isEmpty(fontName)) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            } catch (Exception e) {
                Logger.error(e);
                fontName = null;
            }
        }
    }

    public static Typeface getTypeface(Context context) {
        return typeface == null ? Typeface.DEFAULT : typeface;
    }

    /**
     * The font's file name, or the system font's label when none is chosen.
     */
    public static String getFontName(Context context) {
        return TextUtils.isEmpty(fontName) ? context.getString(R.string.system_font) : fontName;
    }

    /**
     * The font's address for a page's @font-face, or "" for the system font.
     */
    public static String getFontPath() {
        return TextUtils.isEmpty(fontName) ? "" : "file:///android_asset/fonts/" + fontName;
    }

    /**
     * A text size of the font style, in pixels.
     */
    public static float getFontSize(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getDimension(0, 0);
        } finally {
            array.recycle();
        }
    }
}
