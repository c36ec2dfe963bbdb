package com.ixlanix.writer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dropbox.standin.DropboxServer;
import com.google.standin.DriveServer;
import com.microsoft.standin.GraphServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.prefs.Preferences;
import app.util.StorageFolders;
import licence.LicenceServer;
import standin.FolderServer;

/**
 * The start command's host: does what Android does to start the app and no more. It puts the
 * files of -Ddocuments (a folder) into the app's documents folder, starts the stand-in servers of
 * stubs/ (licence, Dropbox, Google Drive, OneDrive) on free loopback ports and points the app's
 * settings at them, starts the launcher activity of the manifest, and then follows the person's
 * taps given as -Dtaps (comma separated: ids of views or menu items, else the words a view shows
 * or its content description; "view=text" types the text into that view's field), opening each
 * activity the app starts and showing each dialog or popup it opens. After each step it prints the
 * texts the screen shows and saves a picture of it as target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppHost {
    private int step;
    View shown;

    @Test
    public void start() throws Exception {
        String documents = System.getProperty("documents", "");
        if (!documents.isEmpty()) {
            java.nio.file.Path from = new File(documents).toPath();
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(from)) {
                for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                    java.nio.file.Path to = new File(StorageFolders.getDocumentsFolder()).toPath().resolve(from.relativize(file).toString());
                    if (Files.isDirectory(file)) Files.createDirectories(to);
                    else Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        LicenceServer licence = new LicenceServer(0);
        licence.start();
        Preferences.putString("key_activation_server", licence.getUrl());
        serve(new DropboxServer(folder("dropbox"), 0), "key_dropbox_server");
        serve(new DriveServer(folder("google-drive"), 0), "key_google_drive_server");
        serve(new GraphServer(folder("onedrive"), 0), "key_onedrive_service_root");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = open(launcher);

        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isBlank()) continue;
            String[] typed = tap.trim().split("=", 2);
            int id = activity.getResources().getIdentifier(typed[0], "id", activity.getPackageName());
            System.out.println("-- tap " + tap.trim());
            // the window on top (a dialog or popup, else the screen) takes the tap
            View target = id != 0 ? shown.findViewById(id) : find(shown, typed[0]);
            while (typed.length == 1 && target != null && !target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            if (typed.length == 2) {
                Views.find(target, EditText.class).setText(typed[1]);
            } else if (target != null) {
                target.performClick();
            } else {
                shadowOf(activity).clickMenuItem(id);
            }
            settle(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (next != null) {
                activity = open(next);
            } else if (dialog != null && dialog.isShowing()) {
                dialog.getWindow().getDecorView().dispatchWindowFocusChanged(true);
                show(dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            } else if (popup != null && popup.isShowing()) {
                show(popup.getClass().getSimpleName(), popup.getContentView());
            } else {
                show(activity);
            }
        }
    }

    /** The folder of a stand-in cloud server, under target/cloud/. */
    private static File folder(String service) {
        File folder = new File("target/cloud", service);
        folder.mkdirs();
        return folder;
    }

    /** Starts a stand-in server and points the app's setting at it. */
    private static void serve(FolderServer server, String setting) throws Exception {
        server.start();
        Preferences.putString(setting, server.getUrl());
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // started, shown, and given the focus, as Android does with the top window
        Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        settle(activity);
        show(activity);
        return activity;
    }

    /**
     * Lets the app run for ten steps of Views.settle, and on until its work in the background has
     * ended (the task runner's tasks and OkHttp's calls), the main looper has nothing due and the
     * activity's progress dialog has closed (10 s at most).
     */
    private static void settle(Activity activity) throws Exception {
        java.lang.reflect.Field executor = task.TaskRunner.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) executor.get(null);
        int[] steps = {0};
        Views.settle(() -> ++steps[0] >= 10 && tasks.getActiveCount() == 0
                // OkHttp names the thread that runs a call after the call's address
                && Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().startsWith("OkHttp http"))
                && shadowOf(Looper.getMainLooper()).isIdle()
                && ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("ProgressDialog") == null);
    }

    /** A view whose text or content description is the given words. */
    private View find(View view, String words) {
        if (view.getVisibility() == View.VISIBLE && (words.contentEquals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && words.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        show(activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"", activity.getWindow().getDecorView());
    }

    private void show(String title, View root) throws Exception {
        shown = root;
        System.out.println("== screen " + (++step) + ": " + title);
        printTexts(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + step + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
