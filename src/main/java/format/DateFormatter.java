package format;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times in milliseconds with date patterns, in the device locale and time zone, and tells
 * today and yesterday apart.
 */
public class DateFormatter {

    public static String format(long time) {
        return format(time, "yyyy/MM/dd HH:mm:ss");
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static boolean isToday(long time) {
        return isDaysAgo(time, 0);
    }

    public static boolean isYesterday(long time) {
        return isDaysAgo(time, 1);
    }

    /** The time falls on the calendar day that many days before today, in the device time zone. */
    private static boolean isDaysAgo(long time, int days) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar target = Calendar.getInstance();
        target.add(Calendar.DAY_OF_YEAR, -days);
        return day.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
    }
}
