/*
 * Drives the app's screens under Robolectric with no premium. A document is opened in Preview from
 * Home. A premium feature there leads through the premium dialog to the purchase channels and
 * screens, none of which grants premium. Activation codes go to a local licence server that
 * refuses them. Only a stored activation lets a premium feature open its own flow.
 * PremiumManager's cache is shared by all tests and is cleared around each one; settings are
 * written through Preferences inside the tests that need them.
 */
package app.util;

import static com.ixlanix.writer.Views.find;
import static com.ixlanix.writer.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixlanix.writer.R;
import com.ixlanix.writer.activity.HomeActivity;
import com.ixlanix.writer.activity.PreviewActivity;
import com.ixlanix.writer.activity.PurchaseActivationCodeActivity;
import com.ixlanix.writer.activity.PurchaseAppGalleryActivity;
import com.ixlanix.writer.activity.PurchaseGooglePlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import app.prefs.Preferences;
import app.ui.ActivationCodeDialog;
import app.ui.PremiumDialog;
import app.ui.PromoDialog;
import app.ui.PurchaseChannelDialog;
import app.ui.PurchaseDialog;
import licence.LicenceServer;

/** Premium: the checks, the purchase screens and activation codes, from Home with no premium. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * Runs both before and after each test, so a premium result cached in one test cannot decide a
     * check in another.
     */
    @Before
    @After
    public void forgetPremium() {
        PremiumManager.clearPremiumCache();
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(Activity activity, String text) throws InterruptedException {
        // The list fills only after the screen settles, so this waits until the text shows up
        // before looking for it.
        settle(() -> find(activity.getWindow().getDecorView(), text) != null);
        View row = find(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The loop climbs from the text view to the RecyclerView's direct child, the row, so the
        // click goes to the row and not to the text inside it.
        row.performClick();
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
        // Waits until an activity start is recorded. getNextStartedActivity then takes that start
        // off the queue, so the next call sees the start after it.
        settle(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    private static Dialog latestDialog(Class<?> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The failure message names the dialog that was found, so a wrong or closed dialog shows
        // what was on top.
        assertTrue(String.valueOf(dialog), type.isInstance(dialog) && dialog.isShowing());
        return dialog;
    }

    private static PreviewActivity openPreview() throws Exception {
        // The document is written before Home is built, so Home's list shows a.md.
        Files.writeString(new File(StorageFolders.getDocumentsFolder(), "a.md").toPath(), "# A");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapRow(home, "a.md");
        return open(home, PreviewActivity.class);
    }

    @Test
    public void premiumDialogLeadsToEachPurchaseScreenAndAllSayUnpaid() throws Exception {
        PreviewActivity preview = openPreview();
        // Print is a premium feature, so without premium it opens PremiumDialog, whose positive
        // button leads on to the channel dialog.
        shadowOf(preview).clickMenuItem(R.id.item_print);
        latestDialog(PremiumDialog.class).findViewById(R.id.button_positive).performClick();
        Dialog channel = latestDialog(PurchaseChannelDialog.class);

        // without billing the Google button opens the activation code screen instead
        channel.findViewById(R.id.tv_google).performClick();
        // The channel dialog stays open, so each of its buttons is tapped in turn on the same
        // dialog, and each open takes one start from the preview's queue.
        open(preview, PurchaseActivationCodeActivity.class);

        channel.findViewById(R.id.tv_huawei).performClick();
        PurchaseAppGalleryActivity gallery = open(preview, PurchaseAppGalleryActivity.class);
        TextView load = gallery.findViewById(R.id.tv_load);
        assertEquals(gallery.getString(R.string.app_gallery_unavailable), load.getText().toString());
        // The gallery screen shows its unavailable text but stays open instead of finishing.
        assertFalse(gallery.isFinishing());

        channel.findViewById(R.id.tv_purchase_activation_code).performClick();
        // The activation code screen's own purchase button opens PurchaseDialog, and after every
        // path the check still says unpaid.
        open(preview, PurchaseActivationCodeActivity.class).findViewById(R.id.tv_purchase_activation_code).performClick();
        latestDialog(PurchaseDialog.class);
        assertFalse(PremiumManager.checkPremium());
    }

    @Test
    public void googlePlayRestoreEndsWithNoPurchaseFound() throws Exception {
        PurchaseGooglePlayActivity google = Robolectric.buildActivity(PurchaseGooglePlayActivity.class).setup().get();
        shadowOf(google).clickMenuItem(1);
        String none = google.getString(R.string.no_purchased_information_found);
        // Restore ends by showing the no-purchase text; the progress dialog must be gone and the
        // screen still open.
        settle(() -> find(google.getWindow().getDecorView(), none) != null);
        assertTrue(find(google.getWindow().getDecorView(), none) != null);
        assertNull(google.getSupportFragmentManager().findFragmentByTag("ProgressDialog"));
        assertFalse(google.isFinishing());
    }

    @Test
    public void promoPriceShowsInstructionsWithThePriceAndTheAccount() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PromoDialog promo = new PromoDialog(home);
        promo.show();
        assertEquals("Cloud storage, Print, Custom styles, No promotions.",
                ((TextView) promo.findViewById(R.id.tv_features)).getText().toString());
        // Tapping the promo price opens PurchaseDialog, whose description must hold the promo
        // price and the account to pay.
        promo.findViewById(R.id.tv_primary_price).performClick();
        String instructions = ((TextView) latestDialog(PurchaseDialog.class).findViewById(R.id.tv_description)).getText().toString();
        assertTrue(instructions, instructions.contains("\uffe539.20") && instructions.contains("contact@studios.example"));

        Robolectric.buildActivity(PurchaseActivationCodeActivity.class).setup().get()
                .findViewById(R.id.tv_purchase_activation_code).performClick();
        instructions = ((TextView) latestDialog(PurchaseDialog.class).findViewById(R.id.tv_description)).getText().toString();
        // Reached from the activation code screen, the same dialog shows a different price than
        // the promo path.
        assertTrue(instructions, instructions.contains("\uffe549.00"));
    }

    @Test
    public void activationCodesAreRefusedAndTheAppStaysUnpaid() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which getUrl then reports. The override counts
        // each request before the server answers it as usual.
        LicenceServer server = new LicenceServer(0) {
            @Override
            public Response serve(IHTTPSession session) {
                requests.incrementAndGet();
                return super.serve(session);
            }
        };
        server.start();
        try {
            // Points the app's activation requests at this local server.
            Preferences.putString("key_activation_server", server.getUrl());
            PurchaseActivationCodeActivity screen = Robolectric.buildActivity(PurchaseActivationCodeActivity.class).setup().get();
            screen.findViewById(R.id.tv_activate).performClick();
            Dialog dialog = latestDialog(ActivationCodeDialog.class);
            TextInputLayout field = dialog.findViewById(R.id.til_description);

            dialog.findViewById(R.id.iv_primary_button).performClick();
            settle();
            // With the field empty, tapping the button sends nothing, so the count stays 0.
            assertEquals(0, requests.get());

            field.getEditText().setText("ABCD-1234-EF");
            dialog.findViewById(R.id.iv_primary_button).performClick();
            settle(() -> field.getError() != null && field.getError().length() > 0);
            // A code in the field sends exactly one request. The server refuses it, so the field's
            // error shows the "failed" text, and the dialog, the screen and the unpaid state all
            // remain.
            assertEquals(1, requests.get());
            assertEquals(screen.getString(R.string.failed), String.valueOf(field.getError()));
            assertTrue(dialog.isShowing());
            assertFalse(screen.isFinishing());
            assertFalse(PremiumManager.checkPremium());
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop();
        }
    }

    @Test
    public void onlyAStoredActivationLetsPremiumFeaturesThrough() throws Exception {
        // premium set by the test: the stored activation the check reads
        Preferences.putString("key_activation_code", "ABCD-1234-EF");
        // Both the code and the premium flag are set, as a finished activation leaves them.
        Preferences.putBoolean("key_premium", true);
        PreviewActivity preview = openPreview();
        shadowOf(preview).clickMenuItem(R.id.item_style);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_primary_button).performClick();
        Intent picker = shadowOf(preview).getNextStartedActivityForResult().intent;
        // With premium, the style dialog's primary button opens the system document picker instead
        // of the premium dialog.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
    }
}
