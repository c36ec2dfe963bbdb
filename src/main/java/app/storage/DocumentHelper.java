/*
 * Resolves the display name of a content URI by wrapping it as a single DocumentFile and reading
 * its name.
 */
package app.storage;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

public class DocumentHelper {

    public static String getDisplayName(Context context, Uri fileUri) {
        final DocumentFile documentFile = DocumentFile.fromSingleUri(context, fileUri);
        return documentFile.getName();
    }

}
