/*
 * Packs Markdown text into a one-chapter EPUB 3 archive and writes it to the document at the given
 * Uri. export writes the entries in a fixed order, building each XML text inline, and passes the
 * escaped title and the device language to page for both XHTML files. addEntry writes every entry
 * after the first with the stream's default compression. Any failure is logged, not thrown.
 */
package export;

import android.content.Context;
import android.net.Uri;

import org.apache.commons.text.StringEscapeUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.log.Logger;
import app.util.BackupUtils;

/**
 * Writes Markdown as a one-chapter EPUB 3 book: the stored mimetype entry first, then
 * META-INF/container.xml, the OPF package, the navigation document and the chapter as XHTML
 * rendered by HtmlExporter. The title is the text's first line.
 */
public class EpubExporter {

    public static void export(Context context, Uri uri, String markdown) {
        // Escaped once here because the same title goes into the OPF, the navigation list and both
        // page titles, all of them XML.
        String title = StringEscapeUtils.escapeXml10(BackupUtils.getNameFromContent(markdown));
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
            ZipOutputStream zip = new ZipOutputStream(outputStream);

            // The mimetype entry must come first and be stored uncompressed.
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            // A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
            // rejects it.
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            zip.closeEntry();

            // Points reading systems to the package file; the path must match the OPF entry's name
            // below.
            addEntry(zip, "META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
                    + "  <rootfiles>\n"
                    + "    <rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>\n"
                    + "  </rootfiles>\n"
                    + "</container>\n");

            // dcterms:modified takes a UTC timestamp ending in Z, so the formatter runs in UTC to
            // make the literal Z true.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String language = Locale.getDefault().toLanguageTag();
            // A random UUID is generated on each call, so exporting the same text twice gives two
            // books with different identifiers.
            addEntry(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"book-id\">\n"
                    + "  <metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
                    + "    <dc:identifier id=\"book-id\">urn:uuid:" + UUID.randomUUID() + "</dc:identifier>\n"
                    + "    <dc:title>" + title + "</dc:title>\n"
                    + "    <dc:language>" + language + "</dc:language>\n"
                    + "    <meta property=\"dcterms:modified\">" + format.format(new Date()) + "</meta>\n"
                    + "  </metadata>\n"
                    + "  <manifest>\n"
                    + "    <item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>\n"
                    + "    <item id=\"content\" href=\"content.xhtml\" media-type=\"application/xhtml+xml\"/>\n"
                    + "  </manifest>\n"
                    + "  <spine>\n"
                    + "    <itemref idref=\"content\"/>\n"
                    + "  </spine>\n"
                    + "</package>\n");

            // The nav document holds one link, to the single chapter, and is listed in the
            // manifest but not in the spine.
            addEntry(zip, "OEBPS/nav.xhtml", page(title, language, "<nav epub:type=\"toc\">\n<ol>\n"
                    + "<li><a href=\"content.xhtml\">" + title + "</a></li>\n</ol>\n</nav>\n"));
            addEntry(zip, "OEBPS/content.xhtml", page(title, language, HtmlExporter.toHtml(markdown)));
            // finish writes the central directory before the try block closes the underlying
            // stream; without it the archive could not be read.
            zip.finish();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Declares the epub namespace so the nav element's epub:type attribute is valid XHTML.
     */
    private static String page(String title, String language, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE html>\n"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\" xml:lang=\""
                + language + "\" lang=\"" + language + "\">\n"
                + "<head>\n<meta charset=\"utf-8\"/>\n<title>" + title + "</title>\n</head>\n"
                + "<body>\n" + body + "</body>\n</html>\n";
    }

    /**
     * Writes the text as UTF-8, matching the encoding each XML prolog declares.
     */
    private static void addEntry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
