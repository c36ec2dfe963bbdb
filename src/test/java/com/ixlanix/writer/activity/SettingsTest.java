/*
 * Drives Home and its Settings screen under Robolectric and checks that each setting changes what
 * later screens do. Helpers start Home, open Settings through its menu item, and build each
 * started activity from the intent the shadow recorded, because Robolectric only records a start
 * and does not launch the activity. Rows are found by their first text line and dialog entries by
 * their visible text, so the tests follow what a user reads. A choice made in one activity is seen
 * by a new Home built afterwards, so the passkey, theme and preview settings are shown to outlast
 * the screen that set them. The After hook clears the premium cache between tests.
 */
package com.ixlanix.writer.activity;

import static com.ixlanix.writer.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlanix.writer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;

import app.data.FontManager;
import app.data.ThemeUtils;
import app.ui.BiometricDialog;
import app.ui.PasskeyDialog;
import app.ui.PremiumDialog;
import app.prefs.Preferences;
import app.util.PremiumManager;
import app.util.StorageFolders;
import app.util3.AppSettings;

/** Settings from Home: theme, font, preview first, passkey and the lock on start, dark theme, licences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Builds Home through the whole lifecycle plus window focus, then settles; a null intent gives
     * a plain start, while a recorded intent replays the restart Home asked for.
     */
    private static HomeActivity startHome(Intent intent) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().windowFocusChanged(true).get();
        settle();
        return home;
    }

    private static SettingsActivity openSettings(HomeActivity home) {
        // Clicks the menu item and asserts that the recorded intent targets SettingsActivity
        // before building it, so a menu wired to another screen fails here.
        shadowOf(home).clickMenuItem(R.id.item_settings);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** The settings row whose first line is the title. */
    private static TextView row(Activity settings, int title) {
        // Only direct children of layout_items that are TextViews count as rows; a SwitchCompat is
        // a TextView, so switch rows are found as well, which is why callers can cast the result.
        ViewGroup rows = settings.findViewById(R.id.layout_items);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView) {
                TextView row = (TextView) rows.getChildAt(i);
                // Compares only the text before the first newline, because a row can show its
                // current value on a second line, as the font row does with the font name.
                if (row.getText().toString().split("\n")[0].equals(settings.getString(title))) return row;
            }
        }
        // No matching row fails the test and names the title that was looked for.
        throw new AssertionError(settings.getString(title));
    }

    /** The view showing these words under root (for a list, its row). */
    private static View find(View root, String words) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws when nothing matches, so a missing entry fails the test right away.
        View view = found.get(0);
        // Climbs from the matched text up to the child of a RecyclerView, so the click lands on
        // the list item the adapter gave a listener.
        while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        // If no ancestor is a RecyclerView, the climb ends at the root, so the matched view itself
        // is returned instead.
        return view.getParent() instanceof RecyclerView ? view : found.get(0);
    }

    private static View inDialog(String words) {
        // Searches the most recently shown dialog, so it must be called after the click that
        // opened that dialog.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), words);
    }

    private static int primaryColour(android.content.Context context) {
        // Resolves colorPrimary through the context's theme, so comparing it between contexts
        // tells which theme is applied.
        return ThemeUtils.getColorAttr(context, R.attr.colorPrimary);
    }

    /** The screen as it restarts itself to take a new theme or font. */
    private static SettingsActivity restarted(SettingsActivity settings) {
        // A theme or font change finishes the screen and starts it again; this asserts the finish
        // and builds the replacement from the recorded intent.
        assertTrue(settings.isFinishing());
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anotherThemeAndFontTakeEveryScreen() throws Exception {
        HomeActivity home = startHome(null);
        SettingsActivity settings = openSettings(home);
        // The reference colour comes from the style itself; the assertion below checks that the
        // default differs, so the later equality proves that the theme changed.
        int white = primaryColour(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ThemeFFFFFF));
        assertNotEquals(white, primaryColour(settings));

        row(settings, R.string.theme).performClick();
        settle();
        inDialog("White").performClick();
        settle();
        settings = restarted(settings);
        assertEquals(white, primaryColour(settings));
        // Home behind Settings is finished too, and replaying its recorded intent shows that the
        // new theme reaches screens that were already open.
        assertTrue(home.isFinishing());
        assertEquals(white, primaryColour(startHome(shadowOf(home).getNextStartedActivity())));

        row(settings, R.string.font).performClick();
        settle();
        inDialog("DejaVuSerif").performClick();
        settle();
        settings = restarted(settings);
        // A typeface other than the default and the row's second line both show that the picked
        // font took effect after the restart.
        assertNotSame(Typeface.DEFAULT, FontManager.getTypeface(settings));
        assertTrue(row(settings, R.string.font).getText().toString().endsWith("\nDejaVuSerif"));
    }

    /**
     * Taps the file's list item in Home's pager and returns the class name of the activity that
     * the tap started.
     */
    private static String tapFile(HomeActivity home, String name) throws InterruptedException {
        find(home.findViewById(R.id.view_pager), name).performClick();
        settle();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void previewFirstDecidesWhereATappedFileOpens() throws Exception {
        // The file is written before Home starts so that it appears in the listing.
        Files.writeString(new File(StorageFolders.getDocumentsFolder(), "a.md").toPath(), "# A");
        HomeActivity home = startHome(null);
        SwitchCompat previewFirst = (SwitchCompat) row(openSettings(home), R.string.settings_preview_first);
        // Preview first starts on; each click toggles it, and Home, still alive behind Settings,
        // reads the value at tap time: off opens the editor, on opens the preview.
        assertTrue(previewFirst.isChecked());
        previewFirst.performClick();
        assertEquals(EditorActivity.class.getName(), tapFile(home, "a.md"));
        previewFirst.performClick();
        assertEquals(PreviewActivity.class.getName(), tapFile(home, "a.md"));
    }

    private static PasskeyDialog lockOf(HomeActivity home) {
        // Returns the lock dialog among Home's fragments, or null when none was added.
        return (PasskeyDialog) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PasskeyDialog).findFirst().orElse(null);
    }

    @Test
    public void passkeySetInSettingsLocksTheNextStart() throws Exception {
        HomeActivity home = startHome(null);
        assertEquals(null, lockOf(home));
        SettingsActivity settings = openSettings(home);
        row(settings, R.string.set_passkey).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_passkey)).setText("1234");
        ((EditText) dialog.findViewById(R.id.et_confirm_passkey)).setText("4321");
        // Different entries keep the dialog open and put the mismatch message in its title instead
        // of saving anything.
        dialog.findViewById(R.id.iv_primary_button).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(settings.getString(R.string.settings_passkeys_differ),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_confirm_passkey)).setText("1234");
        dialog.findViewById(R.id.iv_primary_button).performClick();
        // Matching entries close the dialog; the next Home shows the lock, so the passkey was
        // stored.
        assertFalse(dialog.isShowing());

        HomeActivity next = startHome(null);
        PasskeyDialog lock = lockOf(next);
        assertTrue(lock.getDialog().isShowing());
        // full screen and translucent: the flags added in onStart stay with the window's own
        int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        assertEquals(flags, lock.getDialog().getWindow().getAttributes().flags & flags);
        EditText passkey = lock.getDialog().findViewById(R.id.et_passkey);
        // A wrong five-character entry leaves the lock in place, and the correct one removes it
        // without any button press, so the check runs as the text changes.
        passkey.setText("12345");
        settle();
        assertTrue(lock.isAdded());
        passkey.setText("1234");
        settle();
        assertFalse(lock.isAdded());
    }

    @After
    public void forgetPremium() {
        // Premium status is cached; clearing it after each test keeps one test's premium state out
        // of the next.
        PremiumManager.clearPremiumCache();
    }

    @Test
    public void biometricUnlockIsPremium() throws Exception {
        PremiumManager.clearPremiumCache();
        // Storing a passkey directly makes the lock appear at start without going through the
        // Settings dialog.
        Preferences.putString("key_passkey_enabled", "1234");
        HomeActivity home = startHome(null);
        // Without premium, both the lock's biometric link and the Settings row open the premium
        // dialog, and biometric unlock stays off.
        lockOf(home).getDialog().findViewById(R.id.tv_biometric).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
        ShadowDialog.getLatestDialog().dismiss();
        row(openSettings(home), R.string.unlock_with_biometric).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppSettings.isBiometricEnabled());

        // premium as the check reads it: an activation code and the stored flag
        Preferences.putString("key_activation_code", "test");
        Preferences.putBoolean("key_premium", true);
        // With premium, the same row click turns biometric unlock on.
        row(openSettings(home), R.string.unlock_with_biometric).performClick();
        assertTrue(AppSettings.isBiometricEnabled());
        // the lock asks for the permission; granted, the prompt opens
        PasskeyDialog asking = lockOf(startHome(null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        // Robolectric shows no permission prompt, so the grant is delivered to the lock's callback
        // by hand, as a real prompt would deliver it after the user accepts.
        asking.onRequestPermissionsResult(10036, new String[]{Manifest.permission.USE_BIOMETRIC},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle();
        assertFalse(asking.isAdded());
        PasskeyDialog lock = lockOf(startHome(null));
        // One failed attempt keeps the lock, and a later success in the same session still unlocks
        // it.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        settle();
        assertTrue(lock.isAdded());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle();
        assertFalse(lock.isAdded());

        // shown through show() as well as showNow()
        BiometricDialog shown = new BiometricDialog();
        // The listener dismisses the dialog on success, which is what removes it; show() commits
        // the fragment later than showNow() does, so the prompt must still start after a deferred
        // add.
        shown.setListener(dialog -> dialog.dismissAllowingStateLoss());
        shown.show(home.getSupportFragmentManager(), "lock");
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle();
        assertFalse(shown.isAdded());
    }

    @Test
    public void themeListShownAgainAndPickerRefocusedKeepTheirContent() throws Exception {
        SettingsActivity settings = openSettings(startHome(null));
        row(settings, R.string.theme).performClick();
        settle();
        Dialog themes = ShadowDialog.getLatestDialog();
        RecyclerView list = themes.findViewById(R.id.recycler_view);
        // Dismissing the theme list and showing it again must not change how many entries the list
        // holds.
        int count = list.getAdapter().getItemCount();
        themes.dismiss();
        themes.show();
        settle();
        assertEquals(count, list.getAdapter().getItemCount());

        row(settings, R.string.settings_recent_days).performClick();
        settle();
        Dialog days = ShadowDialog.getLatestDialog();
        days.onWindowFocusChanged(true);
        NumberPicker picker = days.findViewById(R.id.number_picker);
        int before = picker.getValue();
        // A press and release of DPAD down must move the picker off its starting value.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        settle();
        int picked = picker.getValue();
        assertNotEquals(before, picked);
        // Losing focus and getting it back must leave the picked value as it was rather than reset
        // it.
        days.onWindowFocusChanged(false);
        days.onWindowFocusChanged(true);
        assertEquals(picked, picker.getValue());
    }

    @Test
    public void darkThemeSurvivesARestartAndSwitchesBack() throws Exception {
        HomeActivity home = startHome(null);
        int blue = primaryColour(home);
        // The default colour is recorded first, and the dark reference comes straight from the
        // style.
        int dark = primaryColour(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme131313));
        // The Home menu item turns on the dark theme; a new Home then shows it, so the choice is
        // stored.
        shadowOf(home).clickMenuItem(R.id.item_dark_theme);
        settle();

        HomeActivity restarted = startHome(null);
        assertEquals(dark, primaryColour(restarted));
        SettingsActivity settings = openSettings(restarted);
        SwitchCompat darkTheme = (SwitchCompat) row(settings, R.string.dark_theme);
        assertTrue(darkTheme.isChecked());
        // Switching the theme off in Settings brings a fresh Home back to the default colour.
        darkTheme.performClick();
        settle();
        assertEquals(blue, primaryColour(startHome(null)));
    }

    @Test
    public void licencesListOpensALicenceInTheWebView() throws Exception {
        SettingsActivity settings = openSettings(startHome(null));
        // The licences row starts the licences list, which is built here from its recorded intent.
        row(settings, R.string.open_source_licenses).performClick();
        Intent list = shadowOf(settings).getNextStartedActivity();
        LicensesActivity licences = Robolectric.buildActivity(LicensesActivity.class, list).setup().get();
        settle();
        // Clicking a licence's list item starts WebViewActivity, which loads that project's page.
        find(licences.findViewById(R.id.recycler_view), "EventBus").performClick();
        Intent page = shadowOf(licences).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("https://github.com/greenrobot/EventBus", shadowOf(view).getLastLoadedUrl());
        // an image of the page that fails to load leaves the page on screen
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> "getUrl".equals(method.getName()) ? Uri.parse("https://github.com/favicon.ico") : false);
        // The proxy answers getUrl with an image address and every other method with false, so the
        // request reads as not being for the main frame; an error for it must leave the loaded
        // page in place.
        shadowOf(view).getWebViewClient().onReceivedError(view, image, null);
        assertEquals("https://github.com/greenrobot/EventBus", shadowOf(view).getLastLoadedUrl());
    }
}
