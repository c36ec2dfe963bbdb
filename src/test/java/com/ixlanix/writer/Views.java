package com.ixlanix.writer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Finds what a screen shows, and lets it settle, for the tests that drive screens. */
public class Views {

    /** The first text view under the view that shows exactly the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view, or the first view under it, of the type; else null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Lets the main looper and the background work run for ten steps of settle(done). */
    public static void settle() throws InterruptedException {
        int[] steps = {0};
        settle(() -> ++steps[0] == 10);
    }

    /**
     * Lets the main looper and the background work run, in steps of 50 ms of the looper's clock,
     * until done holds (10 s at most). Each step draws every window, as a display would, so that
     * animations run.
     */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        Canvas canvas = null; // one picture as large as the largest window, drawn on at each step
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(40);
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (window.getWidth() > 0 && window.getHeight() > 0) {
                    if (canvas == null || canvas.getWidth() < window.getWidth() || canvas.getHeight() < window.getHeight()) {
                        canvas = new Canvas(Bitmap.createBitmap(Math.max(window.getWidth(), canvas == null ? 0 : canvas.getWidth()),
                                Math.max(window.getHeight(), canvas == null ? 0 : canvas.getHeight()), Bitmap.Config.ARGB_8888));
                    }
                    window.draw(canvas);
                }
            }
            if (done.getAsBoolean()) return;
        }
    }
}
