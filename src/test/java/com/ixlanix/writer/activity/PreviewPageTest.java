/*
 * Checks the preview page in a real browser. The script the app evaluated in its WebView is taken
 * from the Robolectric shadow and run in headless Chromium with the page from the build's assets.
 * The DOM that Chromium dumps is then searched for the rendered HTML and for a computed style
 * value. The helper needs an executable named chromium on the path and allows it 60 seconds.
 */
package com.ixlanix.writer.activity;

import static com.ixlanix.writer.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlanix.writer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * The preview page (assets/www/index.html with the marked.min.js the build unpacks) in headless
 * Chromium, run with the scripts the app hands its WebView (Robolectric's WebView runs none).
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPageTest {

    /** The page of the build's assets with the scripts at its end, as Chromium shows it once loaded. */
    static String chromium(String... scripts) throws Exception {
        Properties config = new Properties();
        // test_config.properties is put on the test classpath by the Android Gradle plugin; its
        // android_resource_apk entry locates the build output, and assets/www sits beside it.
        try (InputStream in = PreviewPageTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        Path www = Paths.get(config.getProperty("android_resource_apk")).toAbsolutePath().resolveSibling("assets/www");
        Path dir = Files.createTempDirectory("preview-page");
        // The page copy lives in a temp folder, so a base element pointing at www makes its
        // relative script and style links load from the build's assets. The captured scripts start
        // with javascript:, which inside a script tag parses as a statement label, so they run
        // unchanged, in the given order, at the end of the body.
        String page = Files.readString(www.resolve("index.html"))
                .replace("<head>", "<head><base href=\"" + www.toUri() + "\">")
                .replace("</body>", "<script>" + String.join(";\n", scripts) + "</script></body>");
        Files.writeString(dir.resolve("page.html"), page);
        // --dump-dom writes the DOM after load to standard output, which is sent to dom.html; the
        // profile sits in the temp folder so it is deleted with it.
        Process chromium = new ProcessBuilder("chromium", "--headless", "--no-sandbox", "--disable-gpu",
                "--disable-background-networking", "--disable-component-update", "--disable-sync", "--no-first-run",
                "--user-data-dir=" + dir.resolve("profile"), "--dump-dom", dir.resolve("page.html").toUri().toString())
                .redirectOutput(dir.resolve("dom.html").toFile()).redirectError(dir.resolve("chromium.log").toFile()).start();
        if (!chromium.waitFor(60, TimeUnit.SECONDS)) {
            chromium.destroyForcibly();
            throw new AssertionError("chromium did not finish");
        }
        String dom = Files.readString(dir.resolve("dom.html"));
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse path order puts children before their parents, so each folder is already
            // empty when it is deleted.
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
        return dom;
    }

    @Test
    public void previewedFileShowsAsHtmlInTheChosenStyle() throws Exception {
        PreviewActivity preview = PreviewTest.openPreview();
        WebView web = preview.findViewById(R.id.web_view);
        String parse = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(parse, parse.startsWith("javascript:parse('"));
        assertEquals("10", ((TextView) preview.findViewById(R.id.tv_paragraphs)).getText().toString());

        shadowOf(preview).clickMenuItem(R.id.item_style);
        settle();
        Dialog styles = ShadowDialog.getLatestDialog();
        PreviewTest.tap(styles.getWindow().getDecorView(), "Gray.css");
        String style = shadowOf(web).getLastEvaluatedJavascript();

        // The load listener copies the heading's computed border colour onto the body as
        // data-rule, because the dump holds markup, not computed styles.
        String dom = chromium(parse, style, "addEventListener('load', function () {"
                + " document.body.dataset.rule = getComputedStyle(document.querySelector('h1')).borderBottomColor; })");
        assertTrue(dom, dom.contains("<h1>Anna's plan</h1>") && dom.contains("<li>one</li>\n<li>two</li>")
                && dom.contains("<a href=\"https://example.org\">site</a>")
                && dom.contains("<th>a</th>") && dom.contains("<td>2</td>")
                && dom.contains("<pre><code>int x = 1;\n</code></pre>"));
        // gray.css draws the heading's rule in its own gray
        assertTrue(dom, dom.contains("data-rule=\"rgba(128, 128, 128, 0.4)\""));
    }
}
