package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixlanix.writer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    public static class Screen extends Activity {
        boolean recreated;

        @Override
        public void recreate() {
            recreated = true;
        }
    }

    @Test
    public void darkThemeIsStoredAndOpenScreensAreRecreated() {
        Screen activity = Robolectric.buildActivity(Screen.class).setup().get();
        assertFalse(ThemeManager.isDarkTheme());

        ThemeManager.applyTheme(R.style.Theme131313);

        assertTrue(ThemeManager.isDarkTheme());
        assertEquals(R.style.Theme131313, Preferences.getInt("key_theme_style", 0));
        assertTrue(activity.recreated);
    }

    @Test
    public void colorsAreFormattedForThePreviewPage() {
        assertEquals("#2692EE", ThemeUtils.getColorHex(RuntimeEnvironment.getApplication(), R.attr.colorAccent));
        assertEquals("255,255,255,0.05", ThemeUtils.colorToString(0xFFFFFFFF, 0.05f));
    }

    @Test
    public void withoutAChosenFontTheSystemFontIsUsed() {
        Preferences.putString("key_font_name", "Missing.ttf");
        FontManager.loadFont(RuntimeEnvironment.getApplication());
        assertEquals("", FontManager.getFontPath());
        assertEquals("System font", FontManager.getFontName(RuntimeEnvironment.getApplication()));
    }
}
