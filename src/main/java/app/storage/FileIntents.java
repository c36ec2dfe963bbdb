/*
 * Opens the system pickers for choosing or creating documents, each started for a result with a
 * fade animation. The chosen URI comes back to the activity's onActivityResult under the given
 * request code. Any exception while building or starting the intent, for example
 * ActivityNotFoundException when no app handles it, is logged and swallowed, so in that case no
 * result ever arrives.
 */
package app.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.ixlanix.writer.R;

import app.log.Logger;

public class FileIntents {

    public static void createDocument(Activity activity, int requestCode, String mimeType, String title) {
        // Bundle.EMPTY adds no extras, so this is the same request without caller-supplied extras.
        createDocumentWithExtras(activity, requestCode, mimeType, title, Bundle.EMPTY);
    }

    public static void createDocumentWithExtras(Activity activity, int requestCode, String mimeType, String title, Bundle extras) {
        try {
            final Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_TITLE, title);
            // Caller extras are added last, so one that uses the EXTRA_TITLE key replaces the
            // title set above.
            intent.putExtras(extras);
            final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.fade_in, R.anim.fade_out);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void pickFile(Activity activity, int requestCode, String mimeType) {
        try {
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(mimeType);
            // Allowing non-local content lets providers offer files that are not yet on the
            // device.
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
            final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.fade_in, R.anim.fade_out);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void pickFileWithMimeTypes(Activity activity, int requestCode, String type, String[] mimeTypes) {
        try {
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
            // The broad type from setType is narrowed to the listed MIME types.
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.fade_in, R.anim.fade_out);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void openDocument(Activity activity, int requestCode, String mimeType) {
        try {
            // Unlike ACTION_GET_CONTENT, this asks the system document picker for a document URI,
            // the kind that can later keep its permission through takePersistableUriPermission.
            final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeType);
            final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.fade_in, R.anim.fade_out);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
