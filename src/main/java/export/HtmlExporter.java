package export;

import android.content.Context;
import android.net.Uri;

import org.apache.commons.text.StringEscapeUtils;
import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import java.util.Collections;

import app.io.DocumentIo;
import app.util.BackupUtils;

/**
 * Renders Markdown (with tables) to HTML with commonmark, and writes it to a document as a whole HTML page.
 */
public class HtmlExporter {

    /**
     * The rendered body only, without html, head or body tags; null renders as empty.
     */
    public static String toHtml(String markdown) {
        Parser parser = Parser.builder().extensions(Collections.singletonList(TablesExtension.create())).build();
        HtmlRenderer renderer = HtmlRenderer.builder().extensions(Collections.singletonList(TablesExtension.create())).build();
        return renderer.render(parser.parse(markdown == null ? "" : markdown));
    }

    /**
     * Writes a UTF-8 HTML page titled after the text's first line.
     */
    public static void export(Context context, Uri uri, String markdown) {
        String title = StringEscapeUtils.escapeXml10(BackupUtils.getNameFromContent(markdown));
        String page = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>" + title
                + "</title>\n</head>\n<body>\n" + toHtml(markdown) + "</body>\n</html>\n";
        DocumentIo.write(context, uri, page);
    }
}
