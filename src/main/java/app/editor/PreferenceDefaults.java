/*
 * Writes fixed defaults, through one shared instance, for preferences that have no settings
 * screen. Sizes come from dimension resources.
 */
package app.editor;

import android.content.Context;

import com.ixlanix.writer.R;

import app.prefs.Preferences;

public class PreferenceDefaults {
    private static PreferenceDefaults instance = new PreferenceDefaults();

    public static PreferenceDefaults getInstance() {
        return instance;
    }

    private PreferenceDefaults() {
    }

    /**
     * Sets the default preferences that have no UI components.
     */
    public void applyDefaults(Context context) {
        // getDimensionPixelSize converts each dimension to whole pixels for the current display
        // density before it is stored.
        Preferences.putInt("key_item_radius", context.getResources().getDimensionPixelSize(R.dimen.item_radius));
        Preferences.putInt("key_item_margin", context.getResources().getDimensionPixelSize(R.dimen.dp_4));
        Preferences.putBoolean("key_elevation_enabled", true);
        context.getResources().getDimensionPixelSize(R.dimen.elevation);
    }
}
