package app.prefs;

import android.content.SharedPreferences;

import app.util.Prefs;

/**
 * The preferences store the screens use. It shares the file of Prefs, whose typed get and put
 * methods it inherits; Prefs.init hands it the instance.
 */
public class Preferences extends Prefs {
    private static SharedPreferences sharedPreferences;

    public static void setSharedPreferences(SharedPreferences preferences) {
        sharedPreferences = preferences;
    }

    /**
     * Returns null when nothing is stored under the key, or before Prefs.init.
     */
    public static String getString(String key) {
        return sharedPreferences == null ? null : sharedPreferences.getString(key, null);
    }
}
