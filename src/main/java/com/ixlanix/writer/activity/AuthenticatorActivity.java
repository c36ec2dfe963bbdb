package com.ixlanix.writer.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlanix.writer.R;
import com.ixlanix.writer.base.ExtendedActivity;

import java.util.ArrayList;
import java.util.List;

import app.data.ThemeUtils;
import app.ui.PasskeyDialog;

/**
 * Base of the home screen, the screen that is locked on start while a passkey is set (HomeActivity
 * shows the lock, a PasskeyDialog). It holds back deferred start-up work until the screen is laid
 * out and unlocked, and suits the status bar icons to what lies under them.
 */
public abstract class AuthenticatorActivity extends ExtendedActivity {

    private final List<Runnable> pendingTasks = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a lock goes away, the work held back for it runs.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager manager, @NonNull Fragment fragment) {
                if (fragment instanceof PasskeyDialog) {
                    runPendingTasks();
                }
            }
        }, false);
    }

    /**
     * Runs the task on the main thread after the first layout, or, while the lock is shown, once
     * it is unlocked. Tasks run in the order they were given.
     */
    public void runWhenReady(Runnable task) {
        pendingTasks.add(task);
        post(new Runnable() {
            @Override
            public void run() {
                runPendingTasks();
            }
        });
    }

    private void runPendingTasks() {
        if (isFinishing() || isLocked()) {
            return;
        }
        List<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    private boolean isLocked() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PasskeyDialog && !fragment.isRemoving()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dark status bar icons over a light colour, light ones over a dark colour: the colour is the
     * drawer's background while the drawer is mostly open, else the app bar's.
     */
    public void updateStatusBar(boolean drawerOpened) {
        int color = ThemeUtils.getColorAttr(this, drawerOpened ? R.attr.colorBackground : R.attr.colorPrimary);
        setLightStatusBar(ColorUtils.calculateLuminance(color) > 0.5);
    }
}
