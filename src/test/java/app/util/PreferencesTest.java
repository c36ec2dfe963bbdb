package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.Preferences;
import app.util3.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void missingStringIsNull() {
        assertNull(Preferences.getString("key_activation_code"));
    }

    @Test
    public void settingsGettersReadWithoutWriting() {
        Preferences.putBoolean("key_preview_enabled", true);
        assertTrue(AppSettings.getPreviewEnabled(false));

        assertFalse(AppSettings.getFocusModeEnabled(false));
        assertTrue(AppSettings.getFocusModeEnabled(true));
        assertFalse(AppSettings.isFocusModeEnabled());
    }
}
