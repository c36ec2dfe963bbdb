package app.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;

import androidx.core.graphics.ColorUtils;

import com.ixlanix.writer.application.BaseApplication;

/**
 * Reads colours and sizes from the current theme, and formats colours for web pages.
 */
public class ThemeUtils {

    public static int getColorAttr(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, Color.TRANSPARENT);
        } finally {
            array.recycle();
        }
    }

    public static int getColorAttrWithAlpha(Context context, int attr, int alpha) {
        return withAlpha(alpha, getColorAttr(context, attr));
    }

    public static int withAlpha(int alpha, int color) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * The theme colour as a CSS colour, "#RRGGBB".
     */
    public static String getColorHex(Context context, int attr) {
        return String.format("#%06X", 0xFFFFFF & getColorAttr(context, attr));
    }

    /**
     * The colour as "r,g,b,a" for a CSS rgba() value.
     */
    public static String colorToString(int color, float alpha) {
        return Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + "," + alpha;
    }

    public static int getDimensionAttr(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getDimensionPixelSize(0, 0);
        } finally {
            array.recycle();
        }
    }

    public static int getDimensionPixelSize(int dimen) {
        return BaseApplication.getAppContext().getResources().getDimensionPixelSize(dimen);
    }

    public static String getString2(int resId) {
        return BaseApplication.getAppContext().getString(resId);
    }

    /**
     * Light status bar icons, which follow the drawer, need Android 6.
     */
    public static boolean isStatusBarChangeable(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
