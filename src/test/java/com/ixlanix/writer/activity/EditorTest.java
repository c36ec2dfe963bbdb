/*
 * Robolectric tests that drive the editor through the taps a person makes: a document is written
 * into the documents folder, Home is built, the file is tapped on Browse, its preview's edit
 * button is pressed, and the editor is built from the intent the preview started. The helpers
 * chain together: editIntent feeds openFromBrowse, which waits until the text field holds the
 * file's text, and tag opens the Markdown strip when needed before strip lays the list out so any
 * item can be clicked. The tests check formatting, undo and redo, saving to disk and the database,
 * the unsaved-changes dialog, cleanup of an empty new file, attachments copied into the assets
 * folder, a customised key row surviving a restart, and the high contrast tint.
 */
package com.ixlanix.writer.activity;

import static com.ixlanix.writer.Views.find;
import static com.ixlanix.writer.Views.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.FileEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.keys.ExtendedKeys;
import app.util.StorageFolders;
import app.util3.AppSettings;
import component.AppComponents;

/** The editor, reached from Home as a person reaches it, with its extra key row. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /** Lets the main looper and the background tasks run until done holds (10 s at most). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // settle can return once its time limit passes with the condition still false, so the
        // assertion afterwards turns a timeout into a failure here instead of a confusing failure
        // later.
        settle(done);
        assertTrue(done.getAsBoolean());
    }

    /** Taps the view that shows the words, as a finger does: the nearest one that takes taps. */
    static void tap(View root, String words) {
        View view = find(root, words);
        assertNotNull(words, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // getNextStartedActivity takes the newest queued intent off the queue, so a later call
        // sees only activities started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume with the intent the previous screen built, so extras
        // pass through exactly as on a device.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    static HomeActivity home() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    /** Home, Browse tab: tap the file, then the edit button of its preview; the editor's intent. */
    static Intent editIntent(String name, String text) throws Exception {
        // The file is written before Home is built so that the Browse list finds it when it loads.
        Files.writeString(new File(StorageFolders.getDocumentsFolder(), name).toPath(), text);
        HomeActivity home = home();
        // The Browse list fills in the background, so the name may not be on screen right after
        // settle.
        waitFor(() -> find(home.getWindow().getDecorView(), name) != null);
        tap(home.getWindow().getDecorView(), name);
        PreviewActivity preview = next(home, PreviewActivity.class);
        preview.findViewById(R.id.fab).performClick();
        // The intent is returned unbuilt so a caller can either set it up at once or keep the
        // controller, as the restart test does to recreate the editor.
        Intent intent = shadowOf(preview).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static EditorActivity openFromBrowse(String name, String text) throws Exception {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, editIntent(name, text)).setup().get();
        // The file's text loads into the field asynchronously; contentEquals compares it with the
        // Editable's characters directly.
        waitFor(() -> text.contentEquals(((EditText) editor.findViewById(R.id.et_content)).getText()));
        return editor;
    }

    /** Taps the Markdown tags key, then the strip's item at the position (ExtendedKeys.formatItems order). */
    static void tag(Activity editor, int position) {
        RecyclerView strip = editor.findViewById(R.id.recycler_view);
        // The same list shows other keys' items too, such as special characters and dates. The
        // tags key is pressed only when the list is empty or holds something other than the 22
        // Markdown items, so a run of tag calls reuses the strip that is already open.
        if (strip.getAdapter() == null || strip.getAdapter().getItemCount() != 22) {
            editor.findViewById(R.id.key_markdown_tags).performClick();
        }
        strip(strip, position).performClick();
    }

    /** The item of a list, laid out wide enough to hold every item (a person scrolls to it). */
    static View strip(RecyclerView strip, int position) {
        // Measuring the list 10000 px wide makes it bind a holder for every position, so
        // findViewHolderForAdapterPosition gives a view even for position 21 of 22, where a narrow
        // list would give null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 10000, strip.getMeasuredHeight());
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    static void type(EditText editText, String text) {
        // Text goes through an input connection as a soft keyboard sends it, not through setText;
        // a cursor position of 1 leaves the cursor after the inserted text.
        editText.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    @Test
    public void openTypeFormatUndoRedoIndentAndSave() throws Exception {
        EditorActivity editor = openFromBrowse("note.md", "hello");
        EditText editText = editor.findViewById(R.id.et_content);
        assertEquals("hello", editText.getText().toString());

        // Put the cursor at the end of "hello" so " world" is appended, making "hello world".
        editText.setSelection(5);
        type(editText, " world");
        // Characters 6 to 11 are "world", so bold wraps just that word.
        editText.setSelection(6, 11);
        tag(editor, 18);                                    // bold
        // A header tag at position 0 prefixes the line, giving "## hello **world**".
        editText.setSelection(0);
        tag(editor, 1);                                     // header 2
        editText.setSelection(editText.length());
        // The new line gives the checklist item a line of its own.
        type(editText, "\n");
        tag(editor, 13);                                    // checklist
        tag(editor, 7);                                     // link
        // The link dialog appears only after the main looper runs.
        settle();
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.et_title)).setText("site");
        ((EditText) link.findViewById(R.id.et_url)).setText("https://example.org");
        link.findViewById(R.id.iv_primary_button).performClick();
        assertFalse(link.isShowing());
        assertEquals("## hello **world**\n- [ ] [site](https://example.org)", editText.getText().toString());
        // One undo removes only the link insertion and keeps the checklist marker, so each format
        // action is its own undo step.
        editor.findViewById(R.id.key_undo).performClick();
        assertEquals("## hello **world**\n- [ ] ", editText.getText().toString());
        editor.findViewById(R.id.key_redo).performClick();
        // After redo brings the link back, indent adds four spaces at the start of the cursor's
        // line, which gives the expected text below.
        editor.findViewById(R.id.key_indent).performClick();
        shadowOf(editor).clickMenuItem(R.id.item_save);

        String expected = "## hello **world**\n    - [ ] [site](https://example.org)";
        File file = new File(StorageFolders.getDocumentsFolder(), "note.md");
        // Saving happens in the background; the on-screen "saved" message marks when the file is
        // written.
        waitFor(() -> find(editor.getWindow().getDecorView(), editor.getString(R.string.saved)) != null);
        assertEquals(expected, Files.readString(file.toPath()));
        // Saving also updates the FileEntity row whose path is the file's, with the same text.
        assertTrue(AppComponents.queryBuilder(FileEntity.class).list().stream()
                .anyMatch(entity -> entity.getPath().equals(file.getAbsolutePath()) && expected.equals(entity.getText())));
        // After a save, back finishes at once without asking, unlike the unsaved-changes test.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void undoStopsAtTheLoadedTextAndANewEditDropsRedo() throws Exception {
        EditorActivity editor = openFromBrowse("note.md", "hello");
        EditText editText = editor.findViewById(R.id.et_content);
        View undo = editor.findViewById(R.id.key_undo), redo = editor.findViewById(R.id.key_redo);
        editText.setSelection(5);
        type(editText, "!");
        // The second undo meets the loaded text and leaves "hello" as it is, so undo never goes
        // back to an empty field.
        undo.performClick();
        undo.performClick();
        assertEquals("hello", editText.getText().toString());
        redo.performClick();
        assertEquals("hello!", editText.getText().toString());
        // An edit typed after an undo clears the redo history: redo turns disabled and pressing it
        // leaves "hello?" unchanged.
        undo.performClick();
        type(editText, "?");
        assertFalse(redo.isEnabled());
        redo.performClick();
        assertEquals("hello?", editText.getText().toString());
    }

    @Test
    public void leavingUnsavedChangesAsksAndQuitKeepsTheFile() throws Exception {
        EditorActivity editor = openFromBrowse("note.md", "hello");
        EditText editText = editor.findViewById(R.id.et_content);
        type(editText, "x");
        // With an unsaved change, back shows a dialog and the editor stays open.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        // Quitting from that dialog finishes the editor without writing, so the file still holds
        // "hello".
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.quit));
        assertTrue(editor.isFinishing());
        assertEquals("hello", Files.readString(new File(StorageFolders.getDocumentsFolder(), "note.md").toPath()));
    }

    @Test
    public void newFileFromTheMenuLeftEmptyIsRemovedByTheBrowser() throws Exception {
        HomeActivity home = home();
        // Home's add button opens a popup window; "new file" is tapped inside that popup's content
        // view.
        home.findViewById(R.id.fab).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), home.getString(R.string.new_file));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The editor is started for a result with request code 10000, which Home uses to learn how
        // the editing ended.
        assertEquals(10000, started.requestCode);
        File file = ((FileEntity) started.intent.getSerializableExtra("key_file_entity")).obtainFile();
        // The new file already exists on disk before the editor opens.
        assertTrue(file.exists());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, started.intent).setup().get();
        settle();
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // The editor's result is handed back to Home, and Home deletes the file that was left
        // empty.
        shadowOf(home).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertFalse(file.exists());
    }

    @Test
    public void keysDoWhatTheirIdsSay() throws Exception {
        EditorActivity editor = openFromBrowse("note.md", "x");
        EditText editText = editor.findViewById(R.id.et_content);
        // Strip position (ExtendedKeys.formatItems order) and the text it makes of "x" selected.
        String[] made = {"# x", "## x", "### x", "#### x", "##### x", "###### x", "x\n---", null, null, null,
                "$$x", "* x", "1. x", "- [ ] x", "- [x] x", "> x", "`x`", "```\nx\n```", "**x**", "*x*",
                "__x__", "~~x~~"};
        // Each position is tested from the same start: the text "x" with all of it selected. Null
        // entries (link, image and table) open dialogs and are checked on their own further down.
        for (int position = 0; position < made.length; position++) {
            if (made[position] == null) continue;
            editText.setText("x");
            editText.setSelection(0, 1);
            tag(editor, position);
            assertEquals("strip " + position, made[position], editText.getText().toString());
        }
        // On an empty line, rule, quote and code block produce different text than when they wrap
        // a selection, for example "> " instead of "> x".
        int[] onEmptyLine = {6, 15, 17};                    // rule, quote, code block
        String[] madeOnEmptyLine = {"---", "> ", "```\n\n```"};
        for (int i = 0; i < onEmptyLine.length; i++) {
            editText.setText("");
            tag(editor, onEmptyLine[i]);
            assertEquals(madeOnEmptyLine[i], editText.getText().toString());
        }
        editText.setText("");
        tag(editor, 9);                                     // table
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker_rows)).setValue(2);
        ((NumberPicker) dialog.findViewById(R.id.number_picker_columns)).setValue(2);
        dialog.findViewById(R.id.iv_primary_button).performClick();
        // Two columns make the row "| | |". With two rows picked, the output is a header row, a
        // separator row and two body rows.
        assertEquals("| | |\n| -- | -- |\n| | |\n| | |\n", editText.getText().toString());
        editText.setText("");
        tag(editor, 8);                                     // image
        settle();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_alternate_text)).setText("cat");
        ((EditText) dialog.findViewById(R.id.et_url)).setText("cat.png");
        dialog.findViewById(R.id.iv_primary_button).performClick();
        assertEquals("![cat](cat.png)", editText.getText().toString());

        // After the special characters key is pressed, this same list shows that key's characters.
        RecyclerView strip = editor.findViewById(R.id.recycler_view);
        editText.setText("ab");
        editText.setSelection(0, 2);
        editor.findViewById(R.id.key_special_characters).performClick();
        strip(strip, 0).performClick();                     // "()" wraps the selection
        assertEquals("(ab)", editText.getText().toString());
        // With the cursor at 0, the date from position 4 (yyyy/MM/dd) is inserted in front of
        // "(ab)".
        editText.setSelection(0);
        editor.findViewById(R.id.key_current_date).performClick();
        strip(strip, 4).performClick();                     // yyyy/MM/dd
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date()) + "(ab)", editText.getText().toString());

        editText.setText("    a\nb");
        // Offset 5 is the end of "    a". Outdent removes the four spaces, which leaves the cursor
        // at 1, after "a".
        editText.setSelection(5);
        editor.findViewById(R.id.key_outdent).performClick();
        assertEquals("a\nb", editText.getText().toString());
        editor.findViewById(R.id.key_shift_down).performClick();
        assertEquals("b\na", editText.getText().toString());
        // Shifting down swaps the line with the one below it, and the cursor moves with its line:
        // in "b\na" the "a" spans offsets 2 to 3, so the cursor ends at 3.
        assertEquals(3, editText.getSelectionStart());
        editor.findViewById(R.id.key_shift_up).performClick();
        assertEquals("a\nb", editText.getText().toString());
        editor.findViewById(R.id.key_scroll_to_bottom).performClick();
        // Scrolling to the bottom puts the cursor at the end of the text (3 in "a\nb"), and
        // scrolling to the top puts it at 0.
        assertEquals(3, editText.getSelectionStart());
        editor.findViewById(R.id.key_scroll_to_top).performClick();
        assertEquals(0, editText.getSelectionStart());
    }

    @Test
    public void attachImportsPicturesAndTakesPhotosIntoTheAssetsFolder() throws Exception {
        EditorActivity editor = openFromBrowse("note.md", "x");
        EditText editText = editor.findViewById(R.id.et_content);
        editText.setText("");
        // The bytes 1, 2, 3 stand in for a picked picture; the import is checked by comparing
        // these bytes.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});

        // In the image picker, the primary button imports from the device by starting
        // ACTION_GET_CONTENT.
        attach(editor).findViewById(R.id.iv_primary_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The copy into the assets folder and the inserted link come from background work.
        waitFor(() -> editText.length() > 0);
        File[] assets = new File(StorageFolders.getAssetsFolder()).listFiles();
        assertEquals(1, assets.length);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(assets[0].toPath()));
        // The inserted link points to /Assets/ plus the stored name and ends with a new line.
        String imported = "![image](/Assets/" + assets[0].getName() + ")\n";
        assertEquals(imported, editText.getText().toString());

        // A second attach lists the one asset; picking it and pressing Done inserts the same link
        // again.
        Dialog picker = attach(editor);                     // the picker lists the assets: pick one, Done
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        strip(grid, 0).performClick();
        picker.findViewById(R.id.button_positive).performClick();
        assertEquals(imported + imported, editText.getText().toString());

        // With CAMERA already granted, the secondary button starts the capture at once, without
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        attach(editor).findViewById(R.id.iv_secondary_button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writing two bytes to the EXTRA_OUTPUT uri does what a camera app would; the result then
        // carries no data intent.
        ParcelFileDescriptor photo = editor.getContentResolver().openFileDescriptor(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "w");
        try (OutputStream out = new FileOutputStream(photo.getFileDescriptor())) {
            out.write(new byte[]{4, 5});
        }
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(2, new File(StorageFolders.getAssetsFolder()).listFiles().length);
        // Three links in total (import, pick, photo), each naming 16 lowercase hexadecimal
        // characters.
        assertTrue(editText.getText().toString().matches("(!\\[image]\\(/Assets/[0-9a-f]{16}\\)\n){3}"));
    }

    /** Markdown tags, image, then the image dialog's attach button: the image picker. */
    static Dialog attach(Activity editor) throws InterruptedException {
        // Position 8 is the image tag, whose dialog has the attach button that opens the picker.
        tag(editor, 8);
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_secondary_button).performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void customisedKeyOrderSurvivesARestartOfTheEditor() throws Exception {
        // The controller is kept rather than just the activity, so the same editor can be
        // recreated.
        ActivityController<EditorActivity> editorController =
                Robolectric.buildActivity(EditorActivity.class, editIntent("note.md", "hello")).setup();
        customise(editorController.get(), settings -> {
            View root = settings.getWindow().getDecorView();
            // Dragging special characters onto markdown tags swaps the first two keys, and tapping
            // current date hides that key.
            drag(settings.findViewById(R.id.recycler_view), item(root, "Special characters"), item(root, "Markdown tags"));
            tap(root, "Current date");                      // hides it
        });
        // The hidden key leaves 14 keys, and undo moves up into third place.
        assertRow(editorController.get(), 14, R.id.key_special_characters, R.id.key_markdown_tags, R.id.key_undo);

        // The order survives destroying and recreating the editor, so it is kept outside the
        // activity instance.
        editorController.recreate();
        assertRow(editorController.get(), 14, R.id.key_special_characters, R.id.key_markdown_tags, R.id.key_undo);
        customise(editorController.get(), settings -> shadowOf(settings).clickMenuItem(R.id.item_reset));
        // Reset brings back all 15 keys in their default order.
        assertRow(editorController.get(), 15, R.id.key_markdown_tags, R.id.key_special_characters, R.id.key_current_date);
    }

    /** The row's settings button, the change on the settings screen, back to the editor. */
    static void customise(EditorActivity editor, Consumer<SettingsExtendedKeyboardActivity> change) throws Exception {
        editor.findViewById(R.id.iv_adjustment).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // Request code 1011 marks the return from the key settings screen.
        assertEquals(1011, started.requestCode);
        ActivityController<SettingsExtendedKeyboardActivity> controller =
                Robolectric.buildActivity(SettingsExtendedKeyboardActivity.class, started.intent).setup();
        SettingsExtendedKeyboardActivity settings = controller.get();
        settle();
        change.accept(settings);
        settings.onBackPressed();
        // The settings screen is torn down fully before its result reaches the editor, so any work
        // done in pause, stop or destroy is complete by then.
        controller.pause().stop().destroy();
        shadowOf(editor).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    static void assertRow(Activity editor, int count, int... first) {
        ViewGroup row = editor.findViewById(R.id.layout_keypad);
        // Only the leading ids are checked in order; the rest of the row is checked by its count
        // alone.
        for (int i = 0; i < first.length; i++) assertEquals(first[i], row.getChildAt(i).getId());
        assertEquals(count, row.getChildCount());
    }

    static View item(View root, String words) {
        View view = find(root, words);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** A long press on the item, then the finger moves it just past the target and lifts. */
    static void drag(RecyclerView list, View item, View target) {
        // Every event in the gesture shares the same down time, as a single touch does.
        long down = SystemClock.uptimeMillis();
        float x = item.getLeft() + 5, y = item.getTop() + 5;
        // A down, a second point at the same spot after a one-second wait so the long press starts
        // the drag, then a move. The move shifts by the offset between the rows minus 1 px: an
        // item at left 300 pressed at x 305 with the target at left 0 moves to x 4.
        float[][] path = {{x, y}, {x, y}, {x + target.getLeft() - item.getLeft() - 1, y + target.getTop() - item.getTop()}};
        for (int i = 0; i < path.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, path[i][0], path[i][1], 0));
            // One second of looper time after each event lets the long-press timer fire and the
            // drag animate.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, path[2][0], path[2][1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The format strip's icons take the high contrast setting's colour, as the key row's do. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void highContrastTintsTheFormatIconsInThePrimaryTextColour() {
        // The setting is read when the items are built, so each formatItems call reflects the flag
        // in force at that moment.
        AppSettings.setExtendedKeyHighContrastEnabled(true);
        // Native graphics draw real pixels, so the icon's colour is compared as plain RGB:
        // 0x212121 with high contrast on, 0x757575 with it off.
        assertEquals(0x212121, ink(ExtendedKeys.formatItems(RuntimeEnvironment.getApplication()).get(0).getDrawable()));
        AppSettings.setExtendedKeyHighContrastEnabled(false);
        assertEquals(0x757575, ink(ExtendedKeys.formatItems(RuntimeEnvironment.getApplication()).get(0).getDrawable()));
    }

    /** The colour of the drawn icon's most opaque pixel. */
    static int ink(Drawable icon) {
        // The bitmap takes the drawable's bounds, which must already have a non-zero width and
        // height for createBitmap.
        Bitmap bitmap = Bitmap.createBitmap(icon.getBounds().width(), icon.getBounds().height(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        int best = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only a strictly more opaque pixel replaces the best so far, starting from alpha
                // 0, so faint anti-aliased edge pixels never win over the solid body.
                if (Color.alpha(bitmap.getPixel(x, y)) > Color.alpha(best)) best = bitmap.getPixel(x, y);
            }
        }
        // The mask drops the alpha byte, so the result is just the RGB colour.
        return best & 0xFFFFFF;
    }
}
