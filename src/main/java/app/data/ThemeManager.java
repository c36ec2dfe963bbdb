package app.data;

import android.content.Context;

import com.ixlanix.writer.R;
import com.ixlanix.writer.application.BaseApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import app.prefs.Preferences;

/**
 * The colour theme and the font style the user chose, stored as style resource ids. Screens
 * apply the font style first, then the theme, over their own theme.
 */
public class ThemeManager {

    public static int getThemeStyle() {
        return Preferences.getInt("key_theme_style", R.style.Theme2692EE);
    }

    public static int getFontStyle() {
        return Preferences.getInt("key_font_style", R.style.FontStyleMedium);
    }

    public static boolean isDarkTheme() {
        return getThemeStyle() == R.style.Theme131313;
    }

    /**
     * Saves the theme and recreates every open screen so that it takes effect at once.
     */
    public static void applyTheme(int themeStyle) {
        Preferences.putInt("key_theme_style", themeStyle);
        BaseApplication.getInstance().recreateAllActivities();
    }

    /**
     * Theme style ids and their names, in the order they are offered.
     */
    public static Map<Integer, String> getThemeNames() {
        Map<Integer, String> names = new LinkedHashMap<>();
        names.put(R.style.Theme2692EE, "Blue");
        names.put(R.style.ThemeFFFFFF, "White");
        names.put(R.style.Theme131313, "Dark");
        return names;
    }

    public static String getThemeNameFor(Integer themeStyle) {
        return getThemeNames().get(themeStyle);
    }

    public static String getFontStyleName(Context context, Integer fontStyle) {
        return context.getResources().getResourceEntryName(fontStyle).replace("FontStyle", "");
    }
}
