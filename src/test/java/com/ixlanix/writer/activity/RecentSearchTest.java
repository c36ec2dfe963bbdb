/*
 * Tests Home's Recent tab and the search screen on small markdown files. The helpers wait for
 * lists loaded in the background by repeating settle until a condition holds, and read a list's
 * names from its adapter. They also pick popup entries by title and type search text, advancing
 * the main looper past the delay before a search runs. The recent list on screen is compared with
 * what the file store loads, so both sides of each change are checked. A last test runs the
 * highlighter on its own.
 */
package com.ixlanix.writer.activity;

import static com.ixlanix.writer.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.data.FileStore;
import app.editor.SearchHighlighter;
import app.util3.AppSettings;
import component.AppComponents;
import app.filebrowser.RecentFilesFragment;
import app.filebrowser.SearchResultsFragment;
import app.span.HighlightSpan;
import app.ui.ProgressDialog;
import app.ui.adapter.FileListAdapter;
import app.util.StorageFolders;

/** The Recent tab and Search, from Home. */
@RunWith(RobolectricTestRunner.class)
public class RecentSearchTest {

    static void doc(String name, String text) throws Exception {
        Files.writeString(new File(StorageFolders.getDocumentsFolder(), name).toPath(), text);
    }

    static RecyclerView list(View root) {
        return root.findViewById(R.id.recycler_view);
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter's items, so rows not laid out yet still count.
        for (Object item : ((FileListAdapter<?>) list.getAdapter()).getItems()) names.add(((FileItem<?>) item).getName());
        return names;
    }

    /** The row showing the name, once the list's background load has brought it. */
    static View row(RecyclerView list, String name) throws Exception {
        eventually(true, () -> names(list).contains(name));
        // The row is found at the name's adapter position once eventually has seen the name.
        return list.findViewHolderForAdapterPosition(names(list).indexOf(name)).itemView;
    }

    /** Lets the app's background work and its replies run (at most 20 s) until actual is expected. */
    static <T> void eventually(T expected, Supplier<T> actual) throws Exception {
        // Up to 50 rounds of settle; if no round matches, the final assertEquals reports the last
        // value.
        for (int i = 0; i < 50 && !expected.equals(actual.get()); i++) settle();
        assertEquals(expected, actual.get());
    }

    /** Taps the entry of the popup menu showing now. */
    static void pick(String title) throws Exception {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a container holding it as its first
        // child.
        ListView menu = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.contentEquals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) menu.performItemClick(null, i, 0);
        }
        settle();
    }

    /** Types the text and waits out the search's pause after typing. */
    static void type(EditText input, String text) throws Exception {
        input.setText(text);
        // Moving the clock 600 ms lets a search posted with a delay after the change come due; the
        // 100 ms step later in the test leaves it pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
    }

    /** The names on the recent list as the file records hold it. */
    static List<String> stored() {
        List<String> names = new ArrayList<>();
        // The day window from settings is passed to the store, so this matches what the tab is
        // compared with.
        for (FileEntity record : FileStore.loadRecentFiles(AppSettings.getShowRecentDays())) names.add(record.getName());
        return names;
    }

    static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        // The class must match exactly, so a subclass of type is not returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f.getClass() == type) return type.cast(f);
        throw new AssertionError(type);
    }

    @Test
    public void recentListsOpenedFilesNewestFirstAndRemovesAndClears() throws Exception {
        doc("a.md", "# A");
        doc("b.md", "# B");
        doc("c.md", "# C");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // Files are opened from Browse; the first open is checked to start the preview.
        RecyclerView browse = list(fragment(home, filebrowser.FileListFragment.class).getView());
        row(browse, "a.md").performClick();
        assertEquals(PreviewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        settle();
        row(browse, "b.md").performClick();
        settle();

        home.findViewById(R.id.item_navigation_recent_files).performClick();
        settle();
        RecyclerView recent = list(fragment(home, RecentFilesFragment.class).getView());
        // b.md, opened last, comes first.
        eventually(List.of("b.md", "a.md"), () -> names(recent));
        assertEquals(names(recent), stored());

        row(recent, "a.md").performLongClick();
        pick(home.getString(R.string.remove_from_recent_files));
        eventually(List.of("b.md"), () -> names(recent));
        assertEquals(names(recent), stored());

        row(recent, "b.md").performLongClick();
        // Show in folder switches the bottom navigation back to Browse.
        pick(home.getString(R.string.show_in_folder));
        assertEquals(R.id.item_navigation_browse, ((BottomNavigationView) home.findViewById(R.id.bottom_navigation_view)).getSelectedItemId());
        home.findViewById(R.id.item_navigation_recent_files).performClick();
        // Clear recent empties both the list and the stored records.
        shadowOf(home).clickMenuItem(R.id.item_clear_recent);
        eventually(List.of(), () -> names(recent));
        assertEquals(List.of(), stored());
    }

    @Test
    public void searchAfterRebuildingTheIndexListsOnlyTheFileWithTheWordHighlighted() throws Exception {
        doc("a.md", "# Apples\nand pears");
        doc("b.md", "# Animals\nThe zebra runs.");
        doc("c.md", "# Cars");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        shadowOf(home).clickMenuItem(R.id.item_search);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        shadowOf(search).clickMenuItem(R.id.item_rebuild_index);
        // count() returns a long, so 3L is needed for equals; once the index is rebuilt there is
        // one record per document.
        eventually(3L, () -> AppComponents.queryBuilder(FileEntity.class).count());

        EditText input = search.findViewById(R.id.et_search);
        type(input, "zebra");
        RecyclerView results = list(fragment(search, SearchResultsFragment.class).getView());
        eventually(List.of("b.md"), () -> names(results));
        assertEquals(List.of(), stored()); // the index holds them, but scanning opens nothing
        Spanned excerpt = (Spanned) ((TextView) row(results, "b.md").findViewById(R.id.tv_content)).getText();
        HighlightSpan[] marks = excerpt.getSpans(0, excerpt.length(), HighlightSpan.class);
        assertEquals(1, marks.length);
        // The excerpt carries one highlight, covering exactly the searched word.
        assertEquals("zebra", excerpt.subSequence(excerpt.getSpanStart(marks[0]), excerpt.getSpanEnd(marks[0])).toString());

        // Empty input clears the results instead of listing every file.
        type(input, "");
        eventually(List.of(), () -> names(results));

        // typed on after a search: its row, drawn again before the next search, keeps the searched word's highlight
        type(input, "zebra");
        // The appended s comes within the pause, so no new search has run when row 0 is drawn
        // again 100 ms later; it must still mark zebra.
        input.append("s");
        results.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        excerpt = (Spanned) ((TextView) results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content)).getText();
        marks = excerpt.getSpans(0, excerpt.length(), HighlightSpan.class);
        assertEquals(1, marks.length);
        assertEquals("zebra", excerpt.subSequence(excerpt.getSpanStart(marks[0]), excerpt.getSpanEnd(marks[0])).toString());

        // cleared within the pause after typing: no search runs (it would show its progress)
        boolean[] searched = {false};
        // The listener is not recursive, so it only sees fragments attached to the activity's own
        // manager.
        search.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager manager, Fragment fragment, Context context) {
                searched[0] |= fragment instanceof ProgressDialog;
            }
        }, false);
        // Both changes come before any clock advance, so the empty text arrives before a search
        // from zebra can run.
        input.setText("zebra");
        input.setText("");
        settle();
        assertFalse(searched[0]);
        assertEquals(List.of(), names(results));

        type(input, "zebra");
        row(results, "b.md").performLongClick();
        pick(search.getString(R.string.select));
        // Trash from the search screen's selection removes the row from the results and moves b.md
        // into the trash folder.
        shadowOf(search).clickMenuItem(R.id.item_move_to_trash);
        settle();
        eventually(List.of(), () -> names(results));
        assertTrue(new File(StorageFolders.getTrashFolder(), "b.md").exists());
    }

    /** The search highlighter: punctuation matches itself; next and previous stop on the last and the first match. */
    @Test
    public void highlightsMatchPunctuationAndStepsStopAtTheEnds() {
        // v1.0 matches at 4 and 23; v100 at 12 does not, because the dot is matched literally,
        // where a regex dot would give 3 matches.
        Editable text = new SpannableStringBuilder("See v1.0 or v100, then v1.0");
        SearchHighlighter highlighter = new SearchHighlighter();
        highlighter.highlightMatches(RuntimeEnvironment.getApplication(), text, "v1.0");
        assertEquals(2, text.getSpans(0, text.length(), HighlightSpan.class).length);
        // The step calls share the highlighter's position: previous from the first match stays at
        // 4, next goes to 23, and next from the last match stays there.
        assertEquals(4, highlighter.firstHighlight(text));
        assertEquals(4, highlighter.previousHighlight(text));
        assertEquals(23, highlighter.nextHighlight(text));
        assertEquals(23, highlighter.nextHighlight(text));
    }
}
