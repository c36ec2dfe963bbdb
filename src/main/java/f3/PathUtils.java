package f3;

import com.github.sardine.DavResource;
import com.github.sardine.Sardine;
import com.ixlanix.writer.entity.AccountEntity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * WebDAV URL helpers for WebDavAccessor. Identifiers are absolute, percent-encoded URLs; names
 * joined onto them are encoded here.
 */
public class PathUtils {

    private static final String UNRESERVED =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~";
    /**
     * Characters a path segment keeps as they are.
     */
    private static final String SEGMENT_SAFE = UNRESERVED + "!$&'()*+,;=:@";
    /**
     * Characters a whole URL keeps as they are, existing %XX escapes included.
     */
    private static final String URL_SAFE = SEGMENT_SAFE + "/?#[]%";

    /**
     * The URL of the entry named name inside the folder at base.
     */
    public static String join(String base, String name) {
        String segment = escape(name, SEGMENT_SAFE);
        return base.endsWith("/") ? base + segment : base + "/" + segment;
    }

    /**
     * Percent-encodes what a URL may not hold as it is (spaces, non-ASCII), leaving the rest and
     * any existing escapes alone.
     */
    public static String normalizeUrl(String url) {
        return escape(url, URL_SAFE);
    }

    /**
     * The identifier of a listed resource: its href resolved against the account's URL.
     */
    public static String buildIdentifier(AccountEntity account, DavResource resource)
            throws MalformedURLException {
        return new URL(new URL(account.getUrl()), resource.getHref().toString()).toString();
    }

    /**
     * Deletes the listed children of the folder id (a folder's listing holds the folder itself,
     * which is skipped). A child folder goes with its contents, as WebDAV deletes collections
     * whole.
     */
    public static void deleteChildren(AccountEntity account, Sardine webDav,
                                      List<DavResource> children, String id) throws IOException {
        String folder = stripSlash(id);
        for (DavResource child : children) {
            String childId = buildIdentifier(account, child);
            if (!stripSlash(childId).equals(folder)) {
                webDav.delete(childId);
            }
        }
    }

    /**
     * The URL of the folder holding path, without a trailing slash.
     */
    public static String getParentPath(String path) {
        String trimmed = stripSlash(path);
        return trimmed.substring(0, trimmed.lastIndexOf('/'));
    }

    private static String stripSlash(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static String escape(String text, String safe) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c < 0x80 && safe.indexOf(c) >= 0) {
                out.append((char) c);
            } else {
                out.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return out.toString();
    }
}
