/*
 * Tests the preview screen's menu on a file opened from Home. openPreview writes plan.md from
 * TEXT, opens it from the Browse list and fakes the WebView's page load, and each test then drives
 * one action. Picker actions are answered with a file in the cache folder that the test reads
 * back. Share and open actions are checked through the intents the preview starts, and copy
 * through the clipboard. Exported HTML is checked by substring, and EPUB by parsing its zip
 * entries as XML.
 */
package com.ixlanix.writer.activity;

import static com.ixlanix.writer.Views.find;
import static com.ixlanix.writer.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.FileEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.ui.PremiumDialog;
import app.util.StorageFolders;

/** The preview's menu, from Home's Browse tab: export, save a copy, share, copy, print, style, edit, rename, trash. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * TEXT has a heading with an apostrophe, a two-item list, a link, a two-column table and a
     * fenced code block, and each is checked in some rendered form.
     */
    static final String TEXT = "# Anna's plan\n\n- one\n- two\n\n[site](https://example.org)\n\n"
            + "| a | b |\n|---|---|\n| 1 | 2 |\n\n```\nint x = 1;\n```\n";

    private PreviewActivity preview;

    /** Home's Browse tab lists plan.md; tapping it opens the preview (preview first), whose page then loads. */
    static PreviewActivity openPreview() throws Exception {
        // Written before Home is built, so the Browse list holds plan.md when it first loads.
        Files.writeString(new File(StorageFolders.getDocumentsFolder(), "plan.md").toPath(), TEXT);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // findViewById returns the first card_view under Home, the row of plan.md.
        home.findViewById(R.id.card_view).performClick();
        settle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        // Clearing Home's started intents keeps this one from being returned again by a later
        // getNextStartedActivity.
        shadowOf(home).clearNextStartedActivities();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
        // The page load is faked before settle, so the scripts the preview sends to a finished
        // page have been evaluated when it is returned.
        pageLoads(preview.findViewById(R.id.web_view));
        settle();
        return preview;
    }

    /** What the WebView does once the page it was given has loaded (Robolectric's WebView loads nothing). */
    static void pageLoads(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        // The preview must have loaded the bundled asset page; the client callbacks then run as a
        // real load would call them, started before finished.
        assertEquals("file:///android_asset/www/index.html", url);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    private String lastScript() {
        return shadowOf((WebView) preview.findViewById(R.id.web_view)).getLastEvaluatedJavascript();
    }

    /** Taps a menu item that opens the document picker and answers it with a file; returns that file. */
    private File pick(int item, int requestCode, String name) throws Exception {
        shadowOf(preview).clickMenuItem(item);
        // Each action has its own request code (10027 HTML, 10026 EPUB, 10008 copy) and uses
        // ACTION_CREATE_DOCUMENT.
        ShadowActivity.IntentForResult started = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        Intent picker = started.intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        // The answer is a file Uri in the cache folder, so the app's write lands where the test
        // can read it as a File.
        File file = new File(StorageFolders.getCacheFolder(), name);
        shadowOf(preview).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        return file;
    }

    /** Clicks the view showing the text, or its nearest clickable parent. */
    static void tap(View root, String text) {
        // Unlike Home's helper, this one climbs to the first clickable view, not the first with a
        // click listener.
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    private static Document xml(ZipFile zip, String name) throws Exception {
        // Parsing throws on malformed XML, so calling this alone, as for nav.xhtml, checks that
        // the entry is well-formed.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zip.getInputStream(zip.getEntry(name)));
    }

    @Test
    public void exportsHtmlAndEpubToPickedDocumentsThenOffersOpenAndShare() throws Exception {
        preview = openPreview();
        File html = pick(R.id.item_export_to_html, 10027, "plan.html");
        String page = Files.readString(html.toPath());
        // The apostrophe is escaped as &apos; in the title but left literal in the body, and the
        // file ends with a newline after the closing html tag.
        assertTrue(page, page.startsWith("<!DOCTYPE html>") && page.contains("<title>Anna&apos;s plan</title>")
                && page.contains("<h1>Anna's plan</h1>") && page.contains("<li>one</li>")
                && page.contains("<a href=\"https://example.org\">site</a>") && page.contains("<td>2</td>")
                && page.contains("<pre><code>int x = 1;") && page.endsWith("</html>\n"));

        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        // The result dialog's positive button views the export as text/html; its negative button,
        // used after the EPUB, shares it.
        result.findViewById(R.id.button_positive).performClick();
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/html", open.getType());

        File epub = pick(R.id.item_export_to_epub, 10026, "plan.epub");
        try (ZipFile zip = new ZipFile(epub)) {
            // The mimetype entry must be first in the zip and hold exactly application/epub+zip in
            // ASCII.
            ZipEntry first = zip.entries().nextElement();
            assertEquals("mimetype", first.getName());
            assertEquals("application/epub+zip", new String(zip.getInputStream(first).readAllBytes(), StandardCharsets.US_ASCII));
            // the container names the package, the package the chapter; each is well-formed XML
            assertEquals("OEBPS/content.opf", xml(zip, "META-INF/container.xml").getElementsByTagName("rootfile").item(0)
                    .getAttributes().getNamedItem("full-path").getNodeValue());
            // item(1) is the second manifest item, the chapter.
            assertEquals("content.xhtml", ((Element) xml(zip, "OEBPS/content.opf").getElementsByTagName("item").item(1)).getAttribute("href"));
            xml(zip, "OEBPS/nav.xhtml");
            Document chapter = xml(zip, "OEBPS/content.xhtml");
            assertEquals("Anna's plan", chapter.getElementsByTagName("h1").item(0).getTextContent());
            assertEquals(2, chapter.getElementsByTagName("li").getLength());
            assertEquals("site", chapter.getElementsByTagName("a").item(0).getTextContent());
            // td item(1) is the second cell of the body row; the header cells are th, not td.
            assertEquals("2", chapter.getElementsByTagName("td").item(1).getTextContent());
            assertEquals("int x = 1;\n", chapter.getElementsByTagName("code").item(0).getTextContent());
        }
        // Sharing wraps a send intent in a chooser, and its stream is the Uri that was picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_negative).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(epub), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savesACopyToThePickedDocument() throws Exception {
        preview = openPreview();
        File copy = pick(R.id.item_save_to_device, 10008, "copy.md");
        // The saved copy equals the markdown source, not rendered output.
        assertEquals(TEXT, Files.readString(copy.toPath()));
    }

    @Test
    public void sharesAndCopiesAsTextOrHtml() throws Exception {
        preview = openPreview();
        shadowOf(preview).clickMenuItem(R.id.item_share_as_plain_text);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        // Plain text sharing sends the markdown source unchanged inside a chooser.
        assertEquals(TEXT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(preview).clickMenuItem(R.id.item_share_as_html);
        chooser = shadowOf(preview).getNextStartedActivity();
        String html = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // HTML sharing sends a fragment that starts at the heading, without the doctype the
        // exported file carries.
        assertTrue(html, html.startsWith("<h1>Anna's plan</h1>") && html.contains("<table>"));

        ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        shadowOf(preview).clickMenuItem(R.id.item_copy_as_text);
        assertEquals(TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(preview).clickMenuItem(R.id.item_copy_as_html);
        // Copy as HTML puts exactly the string shared as HTML on the clipboard.
        assertEquals(html, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void printAndCustomStyleWithoutPremiumShowThePremiumDialog() throws Exception {
        preview = openPreview();
        shadowOf(preview).clickMenuItem(R.id.item_print);
        // Without premium, print shows the premium dialog; it is dismissed before the style dialog
        // opens.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(preview).clickMenuItem(R.id.item_style);
        // The style dialog's primary button leads to the premium dialog too, and no picker is
        // started for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_primary_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(preview).getNextStartedActivityForResult());
    }

    @Test
    public void chosenStyleIsAppliedAndAgainOnTheNextPreview() throws Exception {
        preview = openPreview();
        shadowOf(preview).clickMenuItem(R.id.item_style);
        settle();
        Dialog styles = ShadowDialog.getLatestDialog();
        tap(styles.getWindow().getDecorView(), "Gray.css");
        assertFalse(styles.isShowing());
        // Picking Gray.css closes the dialog and evaluates setStyle with the lowercase file name.
        assertEquals("javascript:setStyle('gray.css')", lastScript());

        // A new preview built from the same intent applies the chosen style again once its page
        // finishes, so the choice outlives the activity.
        preview = Robolectric.buildActivity(PreviewActivity.class, preview.getIntent()).setup().get();
        pageLoads(preview.findViewById(R.id.web_view));
        assertEquals("javascript:setStyle('gray.css')", lastScript());
    }

    @Test
    public void progressShownWhenTheScreenTurnsDoesNotStayOnTheNewScreen() throws Exception {
        ActivityController<PreviewActivity> turning = Robolectric.buildActivity(PreviewActivity.class, openPreview().getIntent()).setup();
        // recreate destroys the activity and builds a new one as on rotation; the progress
        // fragment must not be restored on the new one.
        turning.get().showProgress();
        turning.recreate();
        settle();
        assertNull(turning.get().getSupportFragmentManager().findFragmentByTag("ProgressDialog"));
    }

    @Test
    public void editOpensTheEditorOnTheFile() throws Exception {
        preview = openPreview();
        // The fab hands the same file's record to the editor and finishes the preview.
        preview.findViewById(R.id.fab).performClick();
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(new File(StorageFolders.getDocumentsFolder(), "plan.md").getPath(),
                ((FileEntity) editor.getSerializableExtra("key_file_entity")).getPath());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void renamesThenMovesTheFileToTrash() throws Exception {
        preview = openPreview();
        shadowOf(preview).clickMenuItem(R.id.item_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_file_name)).setText("goals");
        // Renaming keeps .md and the content, and closes the sheet without a settle.
        rename.findViewById(R.id.iv_primary_button).performClick();
        assertFalse(rename.isShowing());
        File renamed = new File(StorageFolders.getDocumentsFolder(), "goals.md");
        assertEquals(TEXT, Files.readString(renamed.toPath()));

        // Trash acts on goals.md, the renamed file, and closes the preview.
        shadowOf(preview).clickMenuItem(R.id.item_move_to_trash);
        settle();
        assertFalse(renamed.exists());
        assertTrue(new File(StorageFolders.getTrashFolder(), "goals.md").exists());
        assertTrue(preview.isFinishing());
    }
}
