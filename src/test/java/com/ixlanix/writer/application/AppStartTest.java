package com.ixlanix.writer.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;

import com.ixlanix.writer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.FontManager;
import app.data.ThemeUtils;
import app.prefs.Preferences;
import app.util.Prefs;
import app.util3.CrashHandler;

/** The application's start: preferences, theme and font style, background init. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startInitialisesPreferencesThemeAndCrashHandler() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());

        // Prefs and the Preferences store share one file
        Prefs.putString("key_style", "Dark.css");
        assertEquals("Dark.css", Preferences.getString("key_style"));

        // the theme and the font style are applied over the application's theme
        assertEquals(0xFF2692EE, ThemeUtils.getColorAttr(app, R.attr.colorPrimary));
        float body = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, app.getResources().getDisplayMetrics());
        assertEquals(body, FontManager.getFontSize(app, R.attr.font_body), 0.01f);

        // the rest runs off the main thread
        for (int i = 0; i < 100 && !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler); i++) {
            Thread.sleep(50);
        }
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
