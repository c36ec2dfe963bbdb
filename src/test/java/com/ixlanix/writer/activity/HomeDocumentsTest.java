/*
 * Drives Home's Browse tab through Robolectric against real files. Before each test the documents
 * folder holds a.md (10 bytes), b.md (25 bytes) and a folder sub with c.md, and Home is reached by
 * skipping the welcome screen. Each test then acts through the options menu, a row's long-press
 * popup or a bottom sheet. The helpers read the list's rows, find a view by its text and climb to
 * the parent that takes the touch, and pick popup items by title. Assertions check both the list
 * on screen and the files on disk.
 */
package com.ixlanix.writer.activity;

import static com.ixlanix.writer.Views.find;
import static com.ixlanix.writer.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.FileEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.ui.FileInformationDialog;
import app.util.StorageFolders;
import component.AppComponents;

/** Home's Browse tab from the start: listing, sorting, folders, new files, imports and the file actions. */
@RunWith(RobolectricTestRunner.class)
public class HomeDocumentsTest {
    /**
     * The app's documents folder; every file path the tests check is built from it.
     */
    private File docs;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        // The sizes drive the sort test: a.md holds "# A", two newlines and "short", 10 bytes,
        // while b.md holds 25, so sorting by size must flip their name order.
        docs = new File(StorageFolders.getDocumentsFolder());
        Files.writeString(new File(docs, "a.md").toPath(), "# A\n\nshort");
        Files.writeString(new File(docs, "b.md").toPath(), "# B\n\na longer text than a");
        // The folder has to exist first, since Files.writeString does not create a missing parent.
        new File(docs, "sub").mkdirs();
        Files.writeString(new File(docs, "sub/c.md").toPath(), "# C");
        // Home is reached as on a first launch: the welcome screen is set up, its skip item
        // clicked, and the intent it started builds Home, which gets window focus before the first
        // settle.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(welcome).clickMenuItem(R.id.item_skip);
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(welcome).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        settle();
    }

    /** The names the Browse list shows, in order. */
    private List<String> listed() {
        List<String> names = new ArrayList<>();
        // Only the Browse page's list inside the view pager is read, and only the child rows
        // attached to it.
        ViewGroup list = home.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Taps (or long-presses) the view showing the text, as a finger on it would reach its clickable parent. */
    static void tap(View root, String text, boolean longPress) throws InterruptedException {
        // The matched view is often a TextView inside a row, so the loop below climbs parents
        // until one has a click listener, or is long-clickable for a long press, as a touch would.
        View view = find(root, text);
        // The failure message lists the texts found under root, so a wrong label shows what was on
        // screen instead.
        if (view == null) throw new AssertionError(text + " not in " + StartTest.texts(root, new ArrayList<>()));
        while (!(longPress ? view.isLongClickable() : view.hasOnClickListeners())) view = (View) view.getParent();
        if (longPress) view.performLongClick(); else view.performClick();
        settle();
    }

    private void menu(int id) throws InterruptedException {
        shadowOf(home).clickMenuItem(id);
        settle();
    }

    private Dialog dialog() {
        // Only the newest dialog is returned, so once a second sheet opens the earlier one is no
        // longer reachable through this.
        return ShadowDialog.getLatestDialog();
    }

    /** Long-presses a row of the list and picks the item of its menu. */
    private void fileMenu(String name, String item) throws InterruptedException {
        tap(home.findViewById(R.id.view_pager), name, true);
        // The long press shows the row's actions in a popup window whose content is a ListView
        // backed by AppCompat's menu adapter.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        MenuAdapter adapter = (MenuAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Titles are CharSequences, so contentEquals compares their text; a title that matches
            // no item clicks nothing.
            if (item.contentEquals(adapter.getItem(i).getTitle())) list.performItemClick(null, i, i);
        }
        settle();
    }

    @Test
    public void listsSortsOpensSubfolderAndGoesBack() throws Exception {
        // Folders come before files, and files start in name order.
        assertEquals(List.of("sub", "a.md", "b.md"), listed());
        menu(R.id.item_sort);
        // Sorting by size puts b.md (25 bytes) ahead of a.md (10 bytes), largest first, with the
        // folder still on top.
        tap(dialog().getWindow().getDecorView(), home.getString(R.string.size), false);
        assertEquals(List.of("sub", "b.md", "a.md"), listed());
        tap(home.findViewById(R.id.view_pager), "sub", false);
        assertEquals(List.of("c.md"), listed());
        // The path bar shows the location relative to the documents folder.
        assertEquals("/sub", ((TextView) home.findViewById(R.id.tv_path)).getText().toString());
        // Back climbs to the parent folder instead of leaving Home, and the size order chosen
        // earlier still applies there.
        home.onBackPressed();
        settle();
        assertEquals(List.of("sub", "b.md", "a.md"), listed());
    }

    @Test
    public void newFileIsRecordedOpenedInTheEditorAndRemovedWhenLeftEmpty() throws Exception {
        menu(R.id.item_create_file);
        // A new file opens the editor for a result under request code 10000, with the new file's
        // record as a serializable extra.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);
        assertEquals(EditorActivity.class.getName(), started.intent.getComponent().getClassName());
        File created = ((FileEntity) started.intent.getSerializableExtra("key_file_entity")).obtainFile();
        // The file already exists in the documents root, and exactly one stored record carries its
        // path, before the editor has written anything.
        assertTrue(created.exists() && docs.equals(created.getParentFile()));
        assertEquals(1, AppComponents.queryBuilder(FileEntity.class).list().stream()
                .filter(e -> created.getPath().equals(e.getPath())).count());

        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, started.intent).setup().get();
        settle();
        editor.onBackPressed();
        // Robolectric does not pass one built activity's result to another, so the editor's result
        // code and intent are handed to Home here; the empty file and its row must then be gone.
        shadowOf(home).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle();
        assertFalse(created.exists());
        assertFalse(listed().contains(created.getName()));
    }

    @Test
    public void createsAFolder() throws Exception {
        menu(R.id.item_create_folder);
        Dialog sheet = dialog();
        ((EditText) sheet.findViewById(R.id.et_file_name)).setText("notes");
        // The sheet's primary button confirms the name; the folder is created in the folder shown,
        // here the root, and the sheet closes.
        sheet.findViewById(R.id.iv_primary_button).performClick();
        settle();
        assertTrue(new File(docs, "notes").isDirectory());
        assertFalse(sheet.isShowing());
        assertTrue(listed().contains("notes"));
    }

    @Test
    public void anEmptyFolderNameIsRefused() throws Exception {
        // The fixture gives 3 entries (a.md, b.md, sub); comparing counts shows nothing was
        // created.
        int before = docs.list().length;
        menu(R.id.item_create_folder);
        // The name field is left empty, so the press must be refused and the sheet stay open.
        dialog().findViewById(R.id.iv_primary_button).performClick();
        settle();
        assertTrue(dialog().isShowing());
        assertEquals(before, docs.list().length);
    }

    @Test
    public void renamesAFile() throws Exception {
        // Menu titles here are matched as literal English strings, while Select further down comes
        // from resources.
        fileMenu("a.md", "Rename");
        Dialog sheet = dialog();
        ((EditText) sheet.findViewById(R.id.et_file_name)).setText("renamed");
        // The name is typed without an extension and the rename keeps .md, giving renamed.md.
        sheet.findViewById(R.id.iv_primary_button).performClick();
        settle();
        assertTrue(new File(docs, "renamed.md").exists());
        assertFalse(new File(docs, "a.md").exists());
        assertTrue(listed().contains("renamed.md"));
    }

    @Test
    public void movesAFileIntoAFolder() throws Exception {
        fileMenu("a.md", "Move");
        Dialog sheet = dialog();
        // Tapping sub in the sheet's own list moves the sheet into that folder; its fab then moves
        // the file there.
        tap(sheet.findViewById(R.id.recycler_view), "sub", false);
        sheet.findViewById(R.id.fab).performClick();
        settle();
        assertTrue(new File(docs, "sub/a.md").exists());
        assertFalse(new File(docs, "a.md").exists());
        assertEquals(List.of("sub", "b.md"), listed());
    }

    @Test
    public void aRecentFolderPickedInTheMoveSheetOpensThere() throws Exception {
        // Home opens sub first, so c.md is listed and the move starts from inside that folder.
        tap(home.findViewById(R.id.view_pager), "sub", false);
        fileMenu("c.md", "Move");
        Dialog sheet = dialog();
        tap(sheet.findViewById(R.id.recycler_view), "sub", false);
        ((Toolbar) sheet.findViewById(R.id.material_toolbar)).getMenu().performIdentifierAction(R.id.item_navigation_recent_files, 0);
        PopupWindow recent = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's list is only filled after settle, so its first row is clicked afterwards.
        settle();
        ((RecyclerView) recent.getContentView().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        settle();
        assertFalse(recent.isShowing());
        // a.md showing in the sheet proves the first recent entry was the documents root; the fab
        // then moves c.md up there.
        assertTrue(find(sheet.findViewById(R.id.recycler_view), "a.md") != null);
        sheet.findViewById(R.id.fab).performClick();
        settle();
        assertTrue(new File(docs, "c.md").exists());
        assertFalse(new File(docs, "sub/c.md").exists());
    }

    @Test
    public void selectAllChecksEveryRow() throws Exception {
        // Select from one row's menu starts selection mode, and select all then checks all three
        // rows, not just the long-pressed one.
        fileMenu("a.md", home.getString(R.string.select));
        menu(R.id.item_select_all);
        ViewGroup list = home.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(((CheckBox) list.getChildAt(i).findViewById(R.id.cb_state)).isChecked());
        }
        // The count check keeps the loop above from passing on an empty list.
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void movesAFileToTheTrash() throws Exception {
        fileMenu("a.md", "Move to trash");
        // The file keeps its name in the trash folder and drops out of the listing.
        assertTrue(new File(StorageFolders.getTrashFolder(), "a.md").exists());
        assertFalse(new File(docs, "a.md").exists());
        assertEquals(List.of("sub", "b.md"), listed());
    }

    @Test
    public void duplicatesAFile() throws Exception {
        fileMenu("a.md", "Duplicate");
        // The copy is named a (1).md, holds the same bytes, and is listed right after a.md and
        // before b.md.
        assertEquals("# A\n\nshort", Files.readString(new File(docs, "a (1).md").toPath()));
        assertEquals(List.of("sub", "a.md", "a (1).md", "b.md"), listed());
    }

    @Test
    public void archivesAFile() throws Exception {
        fileMenu("a.md", "Archive");
        assertTrue(new File(StorageFolders.getArchiveFolder(), "a.md").exists());
        assertEquals(List.of("sub", "b.md"), listed());
    }

    @Test
    public void showsAFilesInformation() throws Exception {
        fileMenu("b.md", "Information");
        settle();
        List<String> shown = StartTest.texts(dialog().getWindow().getDecorView(), new ArrayList<>());
        // b.md's 25 bytes show as "25 b", and its folder, the documents root, shows as "/".
        assertTrue(shown.toString(), shown.contains("b.md") && shown.contains("25 b") && shown.contains("/"));

        // a document with no path yet is counted from its text
        FileEntity unsaved = new FileEntity();
        unsaved.setText("one two three");
        FileInformationDialog information = new FileInformationDialog(home);
        information.setEntity(unsaved);
        information.show();
        settle();
        // Three space-separated words give a count of 3.
        assertEquals("3", ((TextView) information.findViewById(R.id.tv_words)).getText().toString());
    }

    @Test
    public void importsATextFileFromThePicker() throws Exception {
        menu(R.id.item_import_file);
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // Import starts the system picker for a result with request code 10007 and
        // ACTION_OPEN_DOCUMENT.
        assertEquals(10007, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        Uri picked = Uri.parse("content://com.example.documents/document/todo.txt");
        // The shadow content resolver serves the picked Uri from an in-memory stream, so the
        // import can read "- milk" from a Uri no provider serves.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("- milk".getBytes()));
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
        // After copying, Home opens the imported file at once; the record in that intent tells
        // where the copy was written.
        Intent opened = shadowOf(home).getNextStartedActivity();
        File imported = ((FileEntity) opened.getSerializableExtra("key_file_entity")).obtainFile();
        assertEquals(docs, imported.getParentFile());
        assertEquals("- milk", Files.readString(imported.toPath()));
        assertTrue(listed().contains(imported.getName()));
    }

    @Test
    public void aNameAlreadyTakenIsRefused() throws Exception {
        fileMenu("a.md", "Rename");
        Dialog rename = dialog();
        ((EditText) rename.findViewById(R.id.et_file_name)).setText("b");
        // Renaming a.md to b would give b.md, which exists; the sheet stays open and both files
        // keep their content, so nothing was overwritten.
        rename.findViewById(R.id.iv_primary_button).performClick();
        settle();
        assertTrue(rename.isShowing());
        assertEquals("# A\n\nshort", Files.readString(new File(docs, "a.md").toPath()));
        assertEquals("# B\n\na longer text than a", Files.readString(new File(docs, "b.md").toPath()));

        // Folders follow the same rule: creating sub again is refused and the existing folder
        // keeps c.md.
        menu(R.id.item_create_folder);
        Dialog create = dialog();
        ((EditText) create.findViewById(R.id.et_file_name)).setText("sub");
        create.findViewById(R.id.iv_primary_button).performClick();
        settle();
        assertTrue(create.isShowing());
        assertTrue(new File(docs, "sub/c.md").exists());
    }
}
