// Base of the stand-in cloud servers (Dropbox, Google Drive, OneDrive), which do the work of the
// services that cannot be reached here on a folder of their own: a NanoHTTPD server on the loopback
// address with the request and folder handling they share.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import fi.iki.elonen.NanoHTTPD;

public abstract class FolderServer extends NanoHTTPD {

    /**
     * Serves on 127.0.0.1; port 0 picks a free one.
     */
    protected FolderServer(int port) {
        super("127.0.0.1", port);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /**
     * The request body, sent with a length or in chunks, and gzipped or not.
     */
    protected static byte[] body(IHTTPSession session) throws IOException {
        InputStream in = session.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String length = session.getHeaders().get("content-length");
        if (length != null) {
            out.write(in.readNBytes(Integer.parseInt(length.trim())));
        } else if ("chunked".equalsIgnoreCase(session.getHeaders().get("transfer-encoding"))) {
            for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
                out.write(in.readNBytes(size));
            }
            line(in);
        }
        if (!"gzip".equals(session.getHeaders().get("content-encoding"))) return out.toByteArray();
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(out.toByteArray()))) {
            return gzip.readAllBytes();
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    protected static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
        file.delete();
    }
}
