/*
 * Robolectric tests of the Trash, Archive and All files screens opened from Home's menu, and of
 * saving received text with SaveActivity. homeWith writes documents and sends each one to trash or
 * archive from the Browse list's long-press menu, then open clicks a menu item and builds whatever
 * activity Home started. The home field links these two, so homeWith must run before open. List
 * checks go through the shared list, row, names, pick and eventually helpers, since the lists
 * reload in the background.
 */
package com.ixlanix.writer.activity;

import static com.ixlanix.writer.Views.settle;
import static com.ixlanix.writer.activity.RecentSearchTest.doc;
import static com.ixlanix.writer.activity.RecentSearchTest.eventually;
import static com.ixlanix.writer.activity.RecentSearchTest.fragment;
import static com.ixlanix.writer.activity.RecentSearchTest.list;
import static com.ixlanix.writer.activity.RecentSearchTest.names;
import static com.ixlanix.writer.activity.RecentSearchTest.pick;
import static com.ixlanix.writer.activity.RecentSearchTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.FileEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.cache.CacheHolder;
import app.data.FileStore;
import app.ui.ConfirmDialog;
import app.ui.FolderMoveSheet;
import app.util.StorageFolders;

/** The Trash, Archive and All files screens from Home's menu, and saving received text. */
@RunWith(RobolectricTestRunner.class)
public class FileScreensTest {

    /**
     * Set by homeWith and read by open to click the menu and take the started intent.
     */
    private HomeActivity home;

    /** Home, with the named documents moved away from the Browse tab by its long-press entry. */
    private void homeWith(String entry, String... names) throws Exception {
        // Each file holds "# " plus its own name, so a restored file can be checked by its
        // content.
        for (String name : names) doc(name, "# " + name);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView browse = list(fragment(home, filebrowser.FileListFragment.class).getView());
        for (String name : names) {
            row(browse, name).performLongClick();
            // An entry of "trash" picks move to trash; any other string picks archive.
            pick(home.getString(entry.equals("trash") ? R.string.move_to_trash : R.string.archive));
        }
    }

    private Activity open(int menuItem) throws Exception {
        shadowOf(home).clickMenuItem(menuItem);
        Intent next = shadowOf(home).getNextStartedActivity();
        // The class comes from the started intent, so the same helper builds Trash, Archive or All
        // files according to the item clicked.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle();
        return screen;
    }

    /**
     * The IOException is rethrown unchecked, so the lambdas passed to eventually can call this
     * without declaring it.
     */
    private static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static void tap(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        // Settle after the click so that the dialog's action has run.
        settle();
    }

    @Test
    public void trashedFilesAreRestoredDeletedForeverAndEmptied() throws Exception {
        homeWith("trash", "a.md", "b.md", "c.md");
        Activity trash = open(R.id.item_trash);
        RecyclerView bin = list(trash.getWindow().getDecorView());
        // A TreeSet compares names regardless of the order the list shows them in.
        eventually(Set.of("a.md", "b.md", "c.md"), () -> new TreeSet<>(names(bin)));

        row(bin, "a.md").performLongClick();
        pick(trash.getString(R.string.move));
        // The move sheet's button takes its current folder, the documents folder, which puts a.md
        // back among the documents.
        tap((FolderMoveSheet) ShadowDialog.getLatestDialog(), R.id.fab); // its folder: the documents folder
        File restored = new File(StorageFolders.getDocumentsFolder(), "a.md");
        eventually("# a.md", () -> restored.exists() ? read(restored) : null);

        row(bin, "b.md").performLongClick();
        pick(trash.getString(R.string.delete));
        tap((ConfirmDialog) ShadowDialog.getLatestDialog(), R.id.button_positive);
        // Only c.md is left: a.md was moved out and b.md deleted for good.
        eventually(List.of("c.md"), () -> names(bin));

        row(bin, "c.md").performClick();
        // A trashed file opens as not editable; the default of true makes a missing extra fail
        // too.
        assertFalse(shadowOf(trash).getNextStartedActivity().getBooleanExtra("key_editable", true));
        trash.findViewById(R.id.fab).performClick();
        tap((ConfirmDialog) ShadowDialog.getLatestDialog(), R.id.button_positive);
        eventually(List.of(), () -> names(bin));
        // Emptying the trash clears the list and leaves the trash folder with no files.
        assertEquals(0, new File(StorageFolders.getTrashFolder()).list().length);
    }

    @Test
    public void archivedFilesAreListedInArchiveAndUnderAllFilesAndTrashed() throws Exception {
        homeWith("archive", "a.md", "b.md");
        Activity screen = open(R.id.item_archive);
        RecyclerView archive = list(screen.getWindow().getDecorView());
        eventually(Set.of("a.md", "b.md"), () -> new TreeSet<>(names(archive)));

        RecyclerView all = list(open(R.id.item_all_files).getWindow().getDecorView());
        // All files shows the archive as a folder row; tapping it lists the same two files.
        row(all, "Archive").performClick();
        settle();
        eventually(Set.of("a.md", "b.md"), () -> new TreeSet<>(names(all)));

        row(archive, "b.md").performClick();
        // An archived file opens as editable, and the default of false makes a missing extra fail.
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("key_editable", false));
        row(archive, "a.md").performLongClick();
        pick(screen.getString(R.string.move_to_trash));
        eventually(List.of("b.md"), () -> names(archive));
        // Trashing from the archive drops the row and puts the file in the trash folder.
        assertTrue(new File(StorageFolders.getTrashFolder(), "a.md").exists());
    }

    @Test
    public void receivedTextIsSavedAsAFileOnlyInAPickedFolderAndAsADraft() throws Exception {
        String text = "# Groceries\nmilk\n";
        CacheHolder.getInstance().store(text);
        // The activity shows the text that was cached just before it started.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class).putExtra("key_empty_cache", false);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        settle();
        assertEquals(text, ((TextView) save.findViewById(R.id.tv_content)).getText().toString());

        // The sheet closed without a folder picked saves nothing; the button asks for one again.
        save.findViewById(R.id.fab).performClick();
        // Dismissing the sheet without picking a folder saves nothing.
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        save.findViewById(R.id.fab).performClick();
        // Pressing the button again starts no activity and writes no file; it opens the folder
        // sheet once more, which the steps below use.
        assertNull(shadowOf(save).getNextStartedActivity());
        assertEquals(0, new File(StorageFolders.getDocumentsFolder()).list().length);

        // The suggested name is the content's; a typed name is saved instead, and an empty one
        // falls back to the content's name.
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.et_file_name);
        // The suggested name is the first heading, "Groceries", plus ".md".
        assertEquals("Groceries.md", name.getText().toString());
        assertTrue(name.isEnabled());
        name.setText("List.md");
        tap((FolderMoveSheet) ShadowDialog.getLatestDialog(), R.id.fab);
        File saved = new File(StorageFolders.getDocumentsFolder(), "List.md");
        eventually(text, () -> saved.exists() ? read(saved) : null);
        // Once the text is saved, the same button opens the editor on the saved file's path.
        save.findViewById(R.id.fab).performClick();
        Intent editor = shadowOf(save).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(saved.getPath(), ((FileEntity) editor.getSerializableExtra("key_file_entity")).getPath());
        // Show in folder opens Home on Browse; the broadcast that carries the path is for this app alone.
        shadowOf(save).clickMenuItem(R.id.item_show_in_folder);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(save).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(R.id.item_navigation_browse, ((BottomNavigationView) home.findViewById(R.id.bottom_navigation_view)).getSelectedItemId());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "show_in_folder".equals(sent.getAction()) && home.getPackageName().equals(sent.getPackage())));

        SaveActivity unnamed = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        // A fresh SaveActivity built from the same intent again shows the cached text, this time
        // saved with an empty name.
        unnamed.findViewById(R.id.fab).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_file_name)).setText("");
        tap((FolderMoveSheet) ShadowDialog.getLatestDialog(), R.id.fab);
        // A listing of the folder (LocalStorage) may since have given the file the default extension.
        File fallback = new File(StorageFolders.getDocumentsFolder(), "Groceries");
        File listed = new File(StorageFolders.getDocumentsFolder(), "Groceries.md");
        eventually(text, () -> fallback.exists() ? read(fallback) : listed.exists() ? read(listed) : null);

        SaveActivity draft = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        shadowOf(draft).clickMenuItem(R.id.item_save_to_drafts);
        settle();
        // The first page of up to 10 drafts must begin with the text; a save to drafts also sends
        // an add_draft broadcast.
        eventually(text, () -> FileStore.loadDraftPage(0, 10).isEmpty() ? null : FileStore.loadDraftPage(0, 10).get(0).getText());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "add_draft".equals(sent.getAction())));
    }
}
