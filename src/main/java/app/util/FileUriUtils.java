/*
 * Turns files and intents into content URIs and reads a URI's display name. getFileUri picks the
 * URI scheme by API level and returns Uri.EMPTY on failure. getDisplayName and getUrisFromIntent
 * log exceptions and return the default or what they have collected so far, so callers always get
 * a value back.
 */
package app.util;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.log.Logger;

public class FileUriUtils {

    public static String getDisplayName(Context context, Uri  uri,String deflt) {
        // If the query yields no cursor, the call on it throws a NullPointerException. That
        // exception is caught and logged, and the default is returned.
        Cursor cursor = context.getContentResolver().query(uri,null,null,null,null);
        String result = deflt;
        try {
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            // An empty cursor leaves the result at the default.
            if (cursor.moveToFirst()) {
                result = cursor.getString(nameIndex);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    // content:// URI through the FileProvider on N and later, file:// URI before
    public static Uri getFileUri(Context context, File file) {
        Uri uri;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // FileProvider.getUriForFile throws for a file outside the paths configured for
                // this authority. That exception lands in the catch below, which returns
                // Uri.EMPTY.
                uri = FileProvider.getUriForFile(context, "com.ixlanix.writer.FileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (Exception exception) {
            Logger.error(exception);
            uri = Uri.EMPTY;
        }
        return uri;
    }

    // collects the data, stream and clip data URIs of the intent without duplicates
    public static Uri[] getUrisFromIntent(Intent intent) {
        // The set keeps one copy when the same URI arrives as both data and stream. The order of
        // the returned array is therefore not defined.
        Set<Uri> uris = new HashSet<>();
        try {
            Uri dataUri = intent.getData();
            if (dataUri != null) {
                uris.add(dataUri);
            }
            dataUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (dataUri != null) {
                uris.add(dataUri);
            }
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                int itemCount = clipData.getItemCount();
                for (int index = 0; index < itemCount; index++) {
                    ClipData.Item item = clipData.getItemAt(index);
                    dataUri = item.getUri();
                    if (dataUri != null) {
                        uris.add(dataUri);
                    }
                }
            }
        } catch (Exception exception) {
            Logger.error(exception);
        }
        return uris.toArray(new Uri[uris.size()]);
    }


}
