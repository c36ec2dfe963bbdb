/*
 * Drives HomeActivity's Cloud tab under Robolectric by clicking real views and waiting with
 * settle, then checks both the screen and the server's folder on disk. Before each test, setUp
 * calls prepare, which subclasses override to point the app at another service, fills the returned
 * folder, writes two local documents and opens the Cloud tab. Tests then go through addAccount,
 * which calls the overridable signIn, before they browse, rename, delete or upload. The row,
 * textView and shown helpers walk the view tree by displayed text, so items are found by what a
 * person would read. tearDown stops any server that serve started.
 */
package app.filebrowser;

import static com.ixlanix.writer.Views.find;
import static com.ixlanix.writer.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlanix.writer.R;
import com.ixlanix.writer.activity.HomeActivity;
import com.ixlanix.writer.activity.PreviewActivity;
import com.ixlanix.writer.activity.SaveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import cloud.CloudService;
import standin.FolderServer;

import app.data.AccountRepository;
import app.prefs.Preferences;
import app.ui.PremiumDialog;
import app.ui.ResultDialog;
import app.util.Prefs;
import app.util.PremiumManager;
import app.util.StorageFolders;

/**
 * The Cloud tab with a WebDAV account on the WebDAV server named by WEBDAV_URL (a real server on
 * this machine, started by .ci/run) serving WEBDAV_DIR. Each test works in a fresh folder of its
 * own on the server, holding a folder "docs" and text files "notes.md" and "todo.md". Subclasses
 * run the same jobs on the other services through prepare and signIn.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    /**
     * Account URL ending in a slash, set by prepare and typed into the WebDAV dialog by signIn.
     */
    private String base;
    /** The server's folder the account shows, and the account's name in the list. */
    File folder;
    /**
     * Name the tests look for in the account list. It matches the name fillWebDav types, and
     * subclasses replace it in prepare.
     */
    String account = "writer";
    /**
     * Built by setUp after prepare returns, so prepare and serve run before it exists.
     */
    HomeActivity home;
    /**
     * Set only by serve, so it stays null on the WebDAV path, and tearDown checks for that.
     */
    private FolderServer server;

    /** Makes the test's folder on the server. */
    File prepare() throws Exception {
        // This local hides the field of the same name. It holds the WebDAV URL, not a running
        // server.
        String server = System.getenv("WEBDAV_URL");
        assertNotNull("WEBDAV_URL and WEBDAV_DIR name the WebDAV server and its folder", server);
        // The nanoTime name gives each test a folder that no earlier run has used, so leftover
        // files never show up in its listings.
        String name = "t" + System.nanoTime();
        base = server.replaceAll("/*$", "/") + name + "/";
        return new File(System.getenv("WEBDAV_DIR"), name);
    }

    /** Adds the account as a person does, from the Cloud tab; WebDAV first refuses an empty URL. */
    void signIn() throws Exception {
        // The first attempt uses an empty URL. The dialog must still be open afterwards and no
        // account listed, which shows the input was refused.
        Dialog dialog = fillWebDav("");
        settle();
        assertTrue(dialog.isShowing());
        assertTrue(shown(home).contains(home.getString(R.string.no_cloud_accounts)));
        // fillWebDav opens a fresh dialog from the Cloud tab, so the refused dialog is closed
        // first.
        dialog.dismiss();
        fillWebDav(base);
    }

    /**
     * Starts a stand-in server of a service on a fresh folder and points the app's setting at it.
     *
     * @return the server's folder
     */
    File serve(Function<File, FolderServer> create, String setting) throws Exception {
        // Each call gets a new temporary folder, so servers in different tests share no files.
        File root = Files.createTempDirectory("cloud").toFile();
        server = create.apply(root);
        server.start();
        // The setting is written only after start, because it holds the URL the started server
        // reports.
        Prefs.putString(setting, server.getUrl());
        return root;
    }

    @After
    public void tearDown() {
        // Drops any cached premium state so the next test starts without it.
        PremiumManager.clearPremiumCache();
        if (server != null) server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // prepare runs first, so any setting it writes is already in place when HomeActivity is
        // built below.
        folder = prepare();
        // mkdirs also creates the test folder itself. The assertion fails if docs already exists.
        assertTrue(new File(folder, "docs").mkdirs());
        Files.writeString(new File(folder, "notes.md").toPath(), "# Notes\nfrom the server");
        Files.writeString(new File(folder, "todo.md").toPath(), "- write");
        // a.md and b.md sit in the app's local documents folder and are what the upload tests send
        // from the Browse tab.
        Files.writeString(new File(StorageFolders.getDocumentsFolder(), "a.md").toPath(), "# A");
        Files.writeString(new File(StorageFolders.getDocumentsFolder(), "b.md").toPath(), "# B");
        // Cleared before the activity is built, so it starts with no cached premium state.
        PremiumManager.clearPremiumCache();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.item_navigation_cloud_storage).performClick();
        settle();
    }

    @Test
    public void addAccountListsIt() throws Exception {
        addAccount();
        // The check uses the service name of the first stored account's type, so it holds
        // whichever service signIn used.
        assertTrue(shown(home).contains(CloudService.getServiceName(
                AccountRepository.loadAccounts().get(0).getType())));
    }

    @Test
    public void removeAccountDropsItFromTheList() throws Exception {
        addAccount();
        // A long press opens the row's popup menu, and Remove is then tapped in it.
        row(home, account).performLongClick();
        choose(home.getString(R.string.remove));
        // settle with a condition waits until the name leaves the list. After that, the empty-list
        // text must be back.
        settle(() -> !shown(home).contains(account));
        assertTrue(shown(home).contains(home.getString(R.string.no_cloud_accounts)));
    }

    @Test
    public void browseRootAndOpenTextFileInSaveActivity() throws Exception {
        openAccount();
        // The root listing shows the folder and files that setUp put on the server.
        assertTrue(shown(home).containsAll(List.of("docs", "todo.md")));
        row(home, "notes.md").performClick();
        // A one-element array lets the lambda keep the intent it polls for, since a lambda can't
        // assign a local variable.
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the first activity that was started, since
        // each getNextStartedActivity call takes it off the queue.
        settle(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(SaveActivity.class.getName(), next[0].getComponent().getClassName());
        // SaveActivity built from the captured intent must show the file's text as it is on the
        // server.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, next[0]).setup().get();
        assertEquals("# Notes\nfrom the server", ((TextView) save.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void renameFile() throws Exception {
        openAccount();
        row(home, "notes.md").performLongClick();
        choose(home.getString(R.string.rename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_file_name)).setText("plan");
        dialog.findViewById(R.id.iv_primary_button).performClick();
        settle(() -> shown(home).contains("plan.md"));
        // names reads the server folder directly, so this shows the rename reached the server and
        // not just the list.
        assertEquals(List.of("docs", "plan.md", "todo.md"), names(folder));
    }

    @Test
    public void createFolder() throws Exception {
        openAccount();
        // Folder creation comes from the options menu of the open listing, not from a row's popup.
        shadowOf(home).clickMenuItem(R.id.item_create_folder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_file_name)).setText("ideas");
        dialog.findViewById(R.id.iv_primary_button).performClick();
        settle(() -> shown(home).contains("ideas"));
        assertTrue(new File(folder, "ideas").isDirectory());
    }

    @Test
    public void deleteFileAfterConfirming() throws Exception {
        openAccount();
        row(home, "notes.md").performLongClick();
        choose(home.getString(R.string.delete));
        // Nothing is removed until the confirmation dialog's positive button is tapped.
        assertEquals(List.of("docs", "notes.md", "todo.md"), names(folder));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        settle(() -> !shown(home).contains("notes.md"));
        assertEquals(List.of("docs", "todo.md"), names(folder));
    }

    @Test
    public void importLocalFileIntoOpenFolderNeedsPremium() throws Exception {
        openAccount();
        row(home, "docs").performClick();
        // Opening docs replaces the root listing. Waiting for notes.md to vanish confirms the
        // import goes into docs.
        settle(() -> !shown(home).contains("notes.md"));
        // The local file has the same name as a file in the server's root, but it is imported into
        // docs.
        File local = new File(home.getFilesDir(), "todo.md");
        Files.writeString(local.toPath(), "- milk");
        File docs = new File(folder, "docs");

        pick(Uri.fromFile(local));
        // Without premium, the pick only shows PremiumDialog, and docs stays empty.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
        assertEquals(List.of(), names(docs));

        setPremium();
        pick(Uri.fromFile(local));
        // The uploaded file's name is not asserted. The check is only that docs holds exactly one
        // entry and that the list shows it.
        settle(() -> docs.list().length == 1 && shown(home).contains(docs.list()[0]));
        assertEquals("- milk", Files.readString(docs.listFiles()[0].toPath()));
        // Waits for the progress dialog fragment to be removed once the import is done.
        settle(() -> home.getSupportFragmentManager().findFragmentByTag("ProgressDialog") == null);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("ProgressDialog"));
    }

    @Test
    public void uploadTwoLocalFilesFromBrowse() throws Exception {
        addAccount();
        home.findViewById(R.id.item_navigation_browse).performClick();
        // Waiting for b.md means the local listing has loaded both files.
        settle(() -> shown(home).contains("b.md"));
        row(home, "a.md").performLongClick();
        // Select starts multi-selection on a.md, and tapping b.md then adds it.
        choose(home.getString(R.string.select));
        row(home, "b.md").performClick();
        shadowOf(home).clickMenuItem(R.id.item_upload);
        // Upload opens the account list. chooseAccount picks the account and returns the folder
        // browser at the server root.
        Dialog browser = chooseAccount();

        // The first tap on the upload button is stopped by PremiumDialog. The second tap, after
        // setPremium, uploads.
        browser.findViewById(R.id.fab).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
        setPremium();
        browser.findViewById(R.id.fab).performClick();
        // with no failure the browser closes, and no result dialog is shown
        settle(() -> !browser.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ResultDialog);
        // Both local files land in the server root beside the files from setUp.
        assertEquals(List.of("a.md", "b.md", "docs", "notes.md", "todo.md"), names(folder));
    }

    @Test
    public void failedUploadIsRetriedFromTheResultList() throws Exception {
        // Leaves the account list open with a.md ready to upload.
        uploadFromBrowse();
        View result = uploadIntoRemovedDocs(chooseAccount());
        File docs = new File(folder, "docs");
        // Turns the empty file that took docs' place back into a folder, so the retry can succeed.
        assertTrue(docs.delete() && docs.mkdir());
        // A long press on the first result row's action icon retries that upload.
        find(result, RecyclerView.class).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_action).performLongClick();
        // Waits until the row reads done and a.md has reached the restored folder.
        settle(() -> shown(result).contains(home.getString(R.string.done)) && new File(docs, "a.md").exists());
        assertEquals("# A", Files.readString(new File(docs, "a.md").toPath()));
    }

    @Test
    public void uploadOntoAFolderOfTheSameNameListsTheFailure() throws Exception {
        uploadFromBrowse();
        Dialog browser = chooseAccount();
        // A folder named a.md in the server root makes the upload of the file a.md fail.
        assertTrue(new File(folder, "a.md").mkdir());
        setPremium();
        browser.findViewById(R.id.fab).performClick();
        settle(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ResultDialog);
        // A successful upload closes the browser, but a failure keeps it open behind the result
        // dialog.
        assertTrue(browser.isShowing());
    }

    /**
     * Run by the stand-in services' tests only: a WebDAV account creates its missing folder when
     * it connects, so its root listing does not fail.
     */
    public void backAfterAFailedRootListingListsTheRoot() throws Exception {
        uploadFromBrowse();
        // Moving the test folder aside makes the account's root listing fail.
        File away = new File(folder.getPath() + "-away");
        assertTrue(folder.renameTo(away));
        // uploadFromBrowse left the account list as the latest dialog.
        View accounts = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        settle(() -> shown(accounts).contains(account));
        row(accounts, account).performClick();
        Dialog browser = ShadowDialog.getLatestDialog();
        SwipeRefreshLayout refresh = find(browser.getWindow().getDecorView(), SwipeRefreshLayout.class);
        // loading remembers that a refresh was seen, so the wait ends only after the listing has
        // started and finished, not before it began.
        boolean[] loading = {false};
        settle(() -> (loading[0] |= refresh.isRefreshing()) && !refresh.isRefreshing());
        // The folder is put back before going back, so the next root listing can succeed.
        assertTrue(away.renameTo(folder));
        // Only an ACTION_UP back key event is sent to the browser dialog.
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(() -> shown(browser.getWindow().getDecorView()).contains("docs"));
        assertTrue(shown(browser.getWindow().getDecorView()).contains("docs"));
    }

    @Test
    public void uploadFromPreviewListsTheFileInTheOpenBrowser() throws Exception {
        Dialog browser = uploadFromPreview();
        setPremium();
        browser.findViewById(R.id.fab).performClick();
        // The file must show in the browser's own list, which stays open after an upload started
        // from there.
        View list = find(browser.getWindow().getDecorView(), RecyclerView.class);
        settle(() -> shown(list).contains("a.md"));
        assertTrue(shown(list).contains("a.md"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ResultDialog);
        assertEquals(List.of("a.md", "docs", "notes.md", "todo.md"), names(folder));
        assertEquals("# A", Files.readString(new File(folder, "a.md").toPath()));
    }

    @Test
    public void uploadFromPreviewIntoARemovedFolderListsTheFailure() throws Exception {
        // Reuses the failing-upload steps, whose own assertions make up the whole test.
        uploadIntoRemovedDocs(uploadFromPreview());
    }

    /**
     * Opens "docs" in the folder browser and taps upload after a file took the folder's place on
     * the server, so the upload fails; returns the result list, which shows the failure.
     */
    private View uploadIntoRemovedDocs(Dialog browser) throws Exception {
        // Opening docs before it is replaced makes the upload target a path that is no longer a
        // folder.
        row(browser.getWindow().getDecorView(), "docs").performClick();
        settle(() -> !shown(browser.getWindow().getDecorView()).contains("docs"));
        File docs = new File(folder, "docs");
        // docs becomes an empty regular file, so uploading into it fails.
        assertTrue(docs.delete() && docs.createNewFile());
        setPremium();
        browser.findViewById(R.id.fab).performClick();
        // The failure string is formatted with a bar as its argument and cut at the bar. What
        // remains is the text before the reason, so any failure line starts with it whatever the
        // reason. For a format like "Failed: %1$s", this leaves "Failed: ".
        String failed = home.getString(R.string.upload_failed_reason, "|").split("\\|")[0];
        // Waits until the latest dialog is the result dialog and one of its texts begins with that
        // prefix.
        settle(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().anyMatch(text -> text.startsWith(failed)));
        View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shown(result).stream().anyMatch(text -> text.startsWith(failed)));
        return result;
    }

    /** Long-presses a.md on Browse and picks Upload, which opens the account list. */
    private void uploadFromBrowse() throws Exception {
        addAccount();
        home.findViewById(R.id.item_navigation_browse).performClick();
        settle(() -> shown(home).contains("a.md"));
        row(home, "a.md").performLongClick();
        // Upload in the popup opens the account list, which callers then find as the latest
        // dialog.
        choose(home.getString(R.string.upload));
    }

    /** Opens a.md from Browse in the preview and taps Upload and the account; returns the folder browser. */
    private Dialog uploadFromPreview() throws Exception {
        addAccount();
        home.findViewById(R.id.item_navigation_browse).performClick();
        settle(() -> shown(home).contains("a.md"));
        // A tap on a local file starts PreviewActivity, and its intent is captured the same way as
        // in browseRootAndOpenTextFileInSaveActivity.
        row(home, "a.md").performClick();
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        // The preview is built from that intent, so its Upload menu item acts on a.md.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, next[0]).setup().get();
        shadowOf(preview).clickMenuItem(R.id.item_upload);
        return chooseAccount();
    }

    /** Taps the account in the open account list; the folder browser that opens lists its root. */
    private Dialog chooseAccount() throws InterruptedException {
        // The account list must be the latest dialog when this is called.
        Dialog accounts = ShadowDialog.getLatestDialog();
        settle(() -> shown(accounts.getWindow().getDecorView()).contains(account));
        row(accounts.getWindow().getDecorView(), account).performClick();
        Dialog browser = ShadowDialog.getLatestDialog();
        // Waiting for docs means the browser has listed the server root.
        settle(() -> shown(browser.getWindow().getDecorView()).contains("docs"));
        return browser;
    }

    /** Premium as the check reads it: an activation code and the stored premium flag. */
    static void setPremium() {
        Preferences.putString("key_activation_code", "test");
        Preferences.putBoolean("key_premium", true);
    }

    private void pick(Uri uri) {
        // The import menu item must start a document picker for a result.
        shadowOf(home).clickMenuItem(R.id.item_import_file);
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The picker is answered at once with RESULT_OK and the uri as the chosen document.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    Dialog fillWebDav(String url) {
        // Each call opens a new WebDAV dialog from the Cloud tab.
        home.findViewById(R.id.tv_webdav).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_url)).setText(url);
        ((EditText) dialog.findViewById(R.id.et_account_name)).setText("writer");
        ((EditText) dialog.findViewById(R.id.et_password)).setText("secret");
        // The returned dialog lets callers check whether the input was refused and the dialog
        // stayed open.
        dialog.findViewById(R.id.iv_primary_button).performClick();
        return dialog;
    }

    private void addAccount() throws Exception {
        signIn();
        // Waits for the account's name. For WebDAV, this is the name that fillWebDav types.
        settle(() -> shown(home).contains(account));
    }

    private void openAccount() throws Exception {
        addAccount();
        row(home, account).performClick();
        // notes.md appearing means the root listing has loaded.
        settle(() -> shown(home).contains("notes.md"));
    }

    /** Names in a folder of the server, sorted. */
    private static List<String> names(File folder) {
        // The array is wrapped in an ArrayList so it can be sorted in place. Passing null to sort
        // means natural String order.
        List<String> names = new ArrayList<>(List.of(folder.list()));
        names.sort(null);
        return names;
    }

    /** Taps the item of the latest popup menu that has the given title. */
    private static void choose(String title) throws InterruptedException {
        // The latest popup window is taken from the application, whichever activity opened it.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = find(content, ListView.class);
        // Every item with the title is clicked. If none matches, nothing is clicked and no error
        // is raised.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, 0);
            }
        }
        // settle lets the chosen action run before the caller continues.
        settle();
    }

    /** The list row showing the text. */
    private static View row(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text);
    }

    private static View row(View root, String text) {
        // Starting from the matching text view, climbs parents to the first view that takes a
        // click or long click, which is what callers send performClick and performLongClick to.
        View view = textView(root, text);
        while (!view.isClickable() && !view.isLongClickable()) view = (View) view.getParent();
        return view;
    }

    private static View textView(View view, String text) {
        // Only shown views match, so texts that are invisible or under a hidden parent are
        // skipped. The search is depth-first, and the first match in child order wins.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        // Returns null when nothing below this view matches.
        return null;
    }

    private static List<String> shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    private static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        // Collects the text of every shown TextView depth-first, including buttons and edit
        // fields, so contains checks compare whole texts exactly.
        if (view.isShown() && view instanceof TextView) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(shown(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
