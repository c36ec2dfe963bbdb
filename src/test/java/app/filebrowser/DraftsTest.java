/*
 * Exercises the drafts list in HomeActivity's navigation drawer under Robolectric. Each test
 * stores drafts through FileStore or the UI, opens the drawer with startHome, then checks the
 * RecyclerView rows against what FileStore holds. The helpers read only laid-out rows and tap
 * popup menu items by title, settling after each action so list updates finish. The paging tests
 * store more drafts than one page of thirty, then scroll or swipe to load more.
 */
package app.filebrowser;

import static com.ixlanix.writer.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.graphics.drawable.Drawable;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ixlanix.writer.R;
import com.ixlanix.writer.activity.HomeActivity;
import com.ixlanix.writer.activity.SaveActivity;
import com.ixlanix.writer.entity.DraftEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.cache.CacheHolder;
import app.data.FileStore;
import component.AppComponents;

/** The drafts in Home's drawer: add, copy, delete, export and import as JSON, the add_draft broadcast. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

    private HomeActivity home;

    private void startHome() throws Exception {
        // Each call builds a new activity, so calling it again reloads the list from storage.
        home = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true).get();
        settle();
        ArrayList<View> button = new ArrayList<>();
        // The drawer toggle is found by its content description, the app name, and the first such
        // view is clicked.
        home.getWindow().getDecorView().findViewsWithText(button, home.getString(R.string.app_name),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        button.get(0).performClick();
        settle();
        // Fails here if the drawer did not open at the start edge.
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    private View drawer() {
        return home.findViewById(R.id.navigation_container);
    }

    /** The texts of the drafts the drawer's list shows, top first. */
    private List<String> shown() {
        // Reads only the RecyclerView's attached children, so the result holds the laid-out rows,
        // not every adapter item. The paging checks use the adapter count instead.
        RecyclerView list = drawer().findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
        }
        return texts;
    }

    private View row(String text) {
        RecyclerView list = drawer().findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i).findViewById(R.id.card_view);
            // Returns the card, the view that takes the tap, for the first row whose text matches.
            if (text.contentEquals(((TextView) card.findViewById(R.id.tv_content)).getText())) return card;
        }
        // The error lists the shown texts, so a missing row is easy to diagnose.
        throw new AssertionError(text + " not in " + shown());
    }

    private void addDraft(String text) throws Exception {
        // The drawer's fab opens the add dialog.
        drawer().findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        dialog.findViewById(R.id.iv_primary_button).performClick();
        // The dialog closes on save even when the text is empty.
        assertFalse(dialog.isShowing());
        settle();
    }

    /** Taps the item with that title in the popup menu on screen. */
    private void choose(String title) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Here the popup's content view is itself the ListView.
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                // Only the first matching item is clicked, then the method returns. A missing
                // title fails with that title.
                list.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError(title);
    }

    private static List<DraftEntity> stored() {
        // Loads the first page of thirty, so size checks on the result only reach thirty.
        return FileStore.loadDraftPage(0, 30);
    }

    @Test
    public void addCopyAndDeleteDraftsInTheDrawer() throws Exception {
        startHome();
        addDraft("");
        // An empty draft is not stored.
        assertTrue(stored().isEmpty());

        addDraft("first");
        addDraft("second");
        // The newer draft sits on top.
        assertEquals(List.of("second", "first"), shown());

        // A tap on a row opens its popup menu.
        row("first").performClick();
        choose(home.getString(R.string.copy));
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the draft's text on the system clipboard as the first clip item.
        assertEquals("first", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row("second").performClick();
        choose(home.getString(R.string.delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Delete waits on this confirmation, and the positive button removes the draft.
        confirm.findViewById(R.id.button_positive).performClick();
        settle();
        assertFalse(confirm.isShowing());
        assertEquals(List.of("first"), shown());
        assertEquals("first", stored().get(0).getText());
        // Storage and the list agree that only first remains.
        assertEquals(1, stored().size());
    }

    private void pickDocument(String menuTitle, int requestCode, File document) throws Exception {
        // The drawer's more button opens the menu that holds export and import.
        drawer().findViewById(R.id.iv_more).performClick();
        choose(menuTitle);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Export and import use different request codes, 10031 and 10032 below, and both ask for a
        // JSON document.
        assertEquals(requestCode, request.requestCode);
        assertEquals("application/json", request.intent.getType());
        // The result hands back a file URI as the document that was chosen.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        settle();
    }

    @Test
    public void exportedDraftsImportIntoAnEmptyList() throws Exception {
        // Timestamps 1000 and 2000 make b the newer draft.
        FileStore.persist(new DraftEntity("a", "older", 1000L));
        FileStore.persist(new DraftEntity("b", "newer", 2000L));
        startHome();
        File document = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drafts.json");
        pickDocument(home.getString(R.string.export_drafts), 10031, document);
        JsonArray json = JsonParser.parseString(Files.readString(document.toPath())).getAsJsonArray();
        assertEquals(2, json.size());
        // Export writes newest first, so the draft at 2000 comes before the one at 1000.
        assertEquals("newer", json.get(0).getAsJsonObject().get("text").getAsString());
        assertEquals("older", json.get(1).getAsJsonObject().get("text").getAsString());

        // Clears stored drafts directly, then rebuilds Home so the list is empty before the
        // import.
        AppComponents.getSession().getDao(DraftEntity.class).deleteAll();
        startHome();
        assertTrue(shown().isEmpty());
        pickDocument(home.getString(R.string.import_drafts), 10032, document);
        // Import restores both drafts in the exported order.
        assertEquals(List.of("newer", "older"), shown());
    }

    @Test
    public void draftSavedFromTheSaveScreenReachesTheList() throws Exception {
        startHome();
        RecyclerView list = drawer().findViewById(R.id.recycler_view);
        // The empty list's background is kept so the test can later tell whether the empty state
        // was replaced.
        Drawable empty = list.getBackground();
        // The text is placed in CacheHolder before SaveActivity is built without an intent.
        CacheHolder.getInstance().store("from the cloud");
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class).setup().get();
        shadowOf(save).clickMenuItem(R.id.item_save_to_drafts);
        settle();
        // The draft appears in the Home that is already open, without rebuilding it.
        assertEquals(List.of("from the cloud"), shown());
        assertNotSame("the empty-list text is gone", empty, list.getBackground());
    }

    @Test
    public void listShowsNewestFirstAndPagesThroughOlderDrafts() throws Exception {
        for (int i = 1; i <= 31; i++) {
            // Timestamps 1 to 31 make draft 31 the newest and draft 1 the oldest.
            FileStore.persist(new DraftEntity("d" + i, "draft " + i, i));
        }
        startHome();
        RecyclerView list = drawer().findViewById(R.id.recycler_view);
        assertEquals("draft 31", shown().get(0));
        // The first page holds 30 drafts, draft 31 down to draft 2.
        assertEquals(30, list.getAdapter().getItemCount());
        // Scrolling to position 29, the last loaded row, triggers the next page.
        list.smoothScrollToPosition(29);
        settle();
        // The second page adds the one remaining draft, so 30 + 1 = 31.
        assertEquals(31, list.getAdapter().getItemCount());
        assertEquals(List.of("draft 2", "draft 1"), shown().subList(shown().size() - 2, shown().size()));
    }

    @Test
    public void oneSwipeAtTheBottomLoadsOnePage() throws Exception {
        // With 70 drafts, loading them all would take three pages: 30, 30 and 10.
        for (int i = 1; i <= 70; i++) {
            FileStore.persist(new DraftEntity("d" + i, "draft " + i, i));
        }
        startHome();
        RecyclerView list = drawer().findViewById(R.id.recycler_view);
        // Jumps to row 29, the end of the first page.
        list.scrollToPosition(29);
        settle();
        // The drag starts at the centre of the list.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 300-pixel upward drag over 50 ms, released at 100 ms, makes a single swipe toward the
        // bottom.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y - 300, 0));
        settle();
        // Exactly one more page loads, so 30 + 30 = 60, with 10 drafts still in storage.
        assertEquals(60, list.getAdapter().getItemCount());
    }
}
