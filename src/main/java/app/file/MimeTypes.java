package app.file;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * MIME types of files and URIs: a content URI asks its provider, anything else goes by the
 * extension of its last path segment. Null when unknown.
 */
public class MimeTypes {

    /**
     * Kinds of media, by the top-level part of the MIME type.
     */
    public enum MediaType {
        IMAGE("image/");

        private final String prefix;

        MediaType(String prefix) {
            this.prefix = prefix;
        }
    }

    public static String getMimeType(Context context, File file) {
        return getMimeType(context, Uri.fromFile(file));
    }

    public static String getMimeType(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * The URI's MIME type is of the given kind.
     */
    public static boolean matches(Context context, Uri uri, MediaType type) {
        String mimeType = getMimeType(context, uri);
        return mimeType != null && mimeType.startsWith(type.prefix);
    }
}
