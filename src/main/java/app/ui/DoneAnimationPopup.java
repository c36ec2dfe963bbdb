/*
 * Plays a one-shot animated check mark in a transparent popup that ignores touches and focus, then
 * closes itself. Each show override calls the PopupWindow show first and then starts the drawable.
 * The drawable's end callback, registered in the constructor, waits half a second, dismisses the
 * popup, and only then forwards the end event. The callback it forwards to is whatever
 * setAnimationEndCallback stored when the delayed runnable runs, so one set during the animation
 * is still used.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.log.Logger;

import com.ixlanix.writer.R;

/**
 * Shows DONE status of an operation.
 */
public class DoneAnimationPopup extends PopupWindow {
    /**
     * Created once in the constructor and reused by every show call, so showing again calls start
     * on the same drawable.
     */
    private AnimatedVectorDrawableCompat doneDrawable;

    /**
     * The callback which will be invoked when the animation ends.
     */
    private Animatable2Compat.AnimationCallback animationEndCallback;

    /**
     * Dismisses this popup shortly after the animation ends and forwards the event.
     */
    private Animatable2Compat.AnimationCallback dismissOnEndCallback = new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationEnd(final Drawable drawable) {
            // wait 500ms then dismiss
            getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    if (animationEndCallback != null) {
                        try {
                            animationEndCallback.onAnimationEnd(drawable);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }
            }, 500L);
        }
    };

    public DoneAnimationPopup(Context context) {
        super(context);
        doneDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.animated_done);
        doneDrawable.registerAnimationCallback(dismissOnEndCallback);
        createContentView(context, doneDrawable);
        // Not touchable and not focusable, so touches and key events go to the window underneath
        // while the animation plays.
        setTouchable(false);
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void createContentView(final Context context, Drawable drawable) {
        final ImageView imageView = new AppCompatImageView(context);
        imageView.setImageDrawable(drawable);
        // Both minimums use the same 110dp dimension, so the image is at least that size in each
        // direction even with wrap_content.
        imageView.setMinimumWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_110));
        imageView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_110));
        imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // On every layout change, a black drawable with alpha 0, sized to the parent's
                // current bounds, is added to the parent's overlay. A null parent or any other
                // failure is only logged.
                ViewGroup parent = (ViewGroup) imageView.getParent();
                try {
                    Drawable cover = new ColorDrawable(Color.BLACK);
                    cover.setBounds(0, 0, parent.getWidth(), parent.getHeight());
                    cover.setAlpha(0);
                    parent.getOverlay().add(cover);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(linearLayout);
    }

    /**
     * Sets the callback invoked after the done animation ends and this popup is dismissed.
     *
     * @param callback The end callback
     */
    public void setAnimationEndCallback(Animatable2Compat.AnimationCallback callback) {
        this.animationEndCallback = callback;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Starting after super.show means the popup is attached before the animation runs. If
        // start fails, the error is logged and no end event arrives, so nothing here dismisses the
        // popup.
        try {
            doneDrawable.start();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        try {
            doneDrawable.start();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        try {
            doneDrawable.start();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        try {
            doneDrawable.start();
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
