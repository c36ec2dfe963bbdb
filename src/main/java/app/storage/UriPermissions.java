/*
 * Keeps long-term read and write access to a content URI and stores its string form in preferences
 * so it can be reused later.
 */
package app.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.prefs.Preferences;
import app.log.Logger;

public class UriPermissions {

    public static Uri takePersistableUri(Context context, Uri uri) {
        final ContentResolver resolver = context.getContentResolver();
        try {
            resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Saved only after the grant succeeds, but the same URI is returned either way.
            Preferences.putString("key_persistable_tree_uri", uri.toString());
        } catch (Exception e) {
            Logger.error(e);
        }
        return uri;
    }
}
