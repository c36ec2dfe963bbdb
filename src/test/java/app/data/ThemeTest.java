/*
 * Checks how theme colors are written out as text for the preview page, and how a font setting
 * that names a file that isn't there falls back to the system font.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import com.ixlanix.writer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Test
    public void colorsAreFormattedForThePreviewPage() {
        assertEquals("#2692EE", ThemeUtils.getColorHex(RuntimeEnvironment.getApplication(), R.attr.colorAccent));
        // Opaque white gives its three channels as 0 to 255 values, followed by the alpha that was
        // passed in rather than the color's own alpha.
        assertEquals("255,255,255,0.05", ThemeUtils.colorToString(0xFFFFFFFF, 0.05f));
    }

    @Test
    public void withoutAChosenFontTheSystemFontIsUsed() {
        Preferences.putString("key_font_name", "Missing.ttf");
        // Loading with the missing font leaves no font path, and the name reads as the system
        // font.
        FontManager.loadFont(RuntimeEnvironment.getApplication());
        assertEquals("", FontManager.getFontPath());
        assertEquals("System font", FontManager.getFontName(RuntimeEnvironment.getApplication()));
    }
}
