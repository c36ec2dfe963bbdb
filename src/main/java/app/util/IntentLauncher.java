/*
 * Starts other activities on the user's behalf: viewing a URI, opening a store page or a link,
 * sending a feedback email and sharing files or text. Most launches go through
 * ContextCompat.startActivity with a fade animation and log any exception instead of throwing.
 * File sharing converts a path to a File, then to a URI through FileUriUtils.getFileUri, then to a
 * share chooser. openLink falls back from BrowserLauncher to a plain ACTION_VIEW intent when
 * BrowserLauncher throws.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.ixlanix.writer.R;
import com.ixlanix.writer.activity.WebViewActivity;

import app.editor.BrowserLauncher;
import app.log.Logger;
import app.file.MimeTypes;

import java.io.File;
import java.util.List;

public class IntentLauncher {

    public static void openUri(Context context, Uri uri) {
        // The MIME type comes from MimeTypes so that the viewer chooser only offers apps for that
        // type.
        String type = MimeTypes.getMimeType(context, uri);
        openUriWithType(context, uri, type);
    }

    public static void openUriWithType(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context. The read grant from N
        // on lets the receiving app open content URIs built by FileProvider.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // A missing handler or a denied start is only logged; the caller gets no signal.
            intent.setDataAndType(uri, type);
            ContextCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out).toBundle());
        } catch (Exception exception) {
            Logger.error(exception);
        }
    }

    public static void openStoreForOwnApp(Context context) {
        String packageName = context.getPackageName();
        openStoreForApp(context, packageName);
    }

    public static void openStoreForApp(Context context, String packageName) {
        // Uses the market: scheme. If no installed app handles it, the ActivityNotFoundException
        // is logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception exception) {
            Logger.error(exception);
        }
    }

    public static void openLink(Context context, String url, boolean embeddedBrowser) {
        // Null or empty URLs are ignored. The URL is trimmed before either path uses it.
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
            if (embeddedBrowser) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // Hands the URL to WebViewActivity under the "key_url" extra. This branch has no
                // catch, so a failed start reaches the caller.
                intent.putExtra("key_url", url);
                ContextCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out).toBundle());
            } else {
                BrowserLauncher browserLauncher = BrowserLauncher.getInstance();
                try {
                    // Any exception from BrowserLauncher triggers the fallback below, and a
                    // failure of that fallback is only logged.
                    browserLauncher.openUrl(context, url);
                } catch (Exception exception) {
                    Logger.error(exception);

                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewIntent.setAction(Intent.ACTION_VIEW);
                    try {
                        ContextCompat.startActivity(context, viewIntent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out).toBundle());
                    } catch (Exception innerException) {
                        Logger.error(innerException);
                    }

                }
            }
        }
    }

    public static void sendFeedbackEmail(Context context, String subject, String text) {
        try {
            Uri mailto = Uri.parse("mailto:support@mail.example");
            // ACTION_SENDTO with a mailto: URI limits handlers to mail apps. With more than one
            // handler a titled chooser is shown; with none, startActivity throws and the catch
            // logs it.
            Intent intent = new Intent(Intent.ACTION_SENDTO, mailto);
            intent.putExtra(Intent.EXTRA_CC, new String[]{"support@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            if (activities.size() > 1) {
                Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.send_feedback));
                ContextCompat.startActivity(context, chooserIntent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out).toBundle());
            } else {
                ContextCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out).toBundle());
            }
        } catch (Exception exception) {
            Logger.error(exception);
        }
    }

    public static void sendFeedbackEmailWithText(Context context, String text) {
        // Same flow as sendFeedbackEmail, with an empty subject.
        try {
            Uri mailto = Uri.parse("mailto:support@mail.example");
            Intent intent = new Intent(Intent.ACTION_SENDTO, mailto);
            intent.putExtra(Intent.EXTRA_CC, new String[]{"support@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            if (activities.size() > 1) {
                Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.send_feedback));
                ContextCompat.startActivity(context, chooserIntent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out).toBundle());
            } else {
                ContextCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out).toBundle());
            }
        } catch (Exception exception) {
            Logger.error(exception);
        }
    }

    public static void shareFile(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addCategory(Intent.CATEGORY_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // The stream URI and its MIME type go into ACTION_SEND, and the chooser is always
            // shown.
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            String type = MimeTypes.getMimeType(context, uri);
            intent.setType(type);

            ContextCompat.startActivity(context, Intent.createChooser(intent, context.getString(R.string.share)),
                    ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out).toBundle());
        } catch (Exception exception) {
            Logger.error(exception);
        }
    }

    public static void shareFile(Context context, File file) {
        // Files that don't exist are silently ignored.
        if (file.exists()) {
            Uri uri = FileUriUtils.getFileUri(context, file);
            shareFile(context, uri);
        }
    }

    public static void shareFilePath(Context context, String filePath) {
        // A null or empty path is ignored.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            shareFile(context, file);
        }
    }

    public static void shareText(Context context, String text) {
        // Null or empty text is ignored; other text is offered through a text/plain share chooser.
        if (!TextUtils.isEmpty(text)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            try {
                ContextCompat.startActivity(context, Intent.createChooser(intent, context.getString(R.string.share)),
                        ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out).toBundle());
            } catch (Exception exception) {
                Logger.error(exception);
            }
        }
    }

}
