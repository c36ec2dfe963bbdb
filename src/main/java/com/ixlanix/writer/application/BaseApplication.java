/*
 * Keeps one process-wide handle to the application and a list of the activities that are alive, so
 * other code can finish, recreate or leave every screen at once. attachBaseContext registers the
 * object as its own lifecycle listener before any activity exists; onActivityCreated adds entries
 * and onActivityDestroyed removes them. onCreate sets the static instance first, then sets up
 * preferences, the font and the theme styles on the main thread. It hands crash handling,
 * component setup and the assets folder to a background task.
 */
package com.ixlanix.writer.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.util.Prefs;
import app.util.StorageFolders;

import app.data.FontManager;
import app.data.ThemeManager;

import app.util3.CrashHandler;

import component.AppComponents;

import task.TaskRunner;

import app.log.Logger;

public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static BaseApplication instance;

    /**
     * Holds activities in creation order, from their creation until their destruction; 24 is only
     * the starting capacity.
     */
    private List<Activity> activities = new ArrayList<>(24);

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Callable only after onCreate, because instance is still null before then.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Registering here, earlier than onCreate, means the creation of the first activity is
        // already recorded.
        registerActivityLifecycleCallbacks(this);
    }

    public void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finishAffinity();
        }
    }

    /**
     * Leaves the app: every activity is finished, then the process ends.
     */
    public void exit() {
        finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void recreateAllActivities() {
        for (Activity activity : activities) {
            activity.recreate();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        activities.remove(activity);
        if (activities.isEmpty()) {

        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the task below starts, so that task and getAppContext see this object.
        instance = this;
        Prefs.init(this);
        FontManager.loadFont(this);
        try {
            Resources.Theme theme = getTheme();
            theme.applyStyle(ThemeManager.getFontStyle(), true);
            theme.applyStyle(ThemeManager.getThemeStyle(), true);
        } catch (Exception e) {
            Logger.error(e);
        }
        // remaining initialization runs off the main thread
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                new CrashHandler().setAsDefaultHandler();
                // Reads instance on the task's thread; the field was assigned before execute was
                // called.
                AppComponents.get().init(instance);
                StorageFolders.getAssetsFolder();
            }
        });
    }
}
