package app.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Draws the eye to a view by making it beat: it grows a little and shrinks back, three times.
 */
public class PulseAnimator<V extends View> {

    private final V view;

    public PulseAnimator(V view) {
        this.view = view;
    }

    /**
     * Runs the three beats over the given milliseconds.
     */
    public void startPulse(long duration) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        animator.setDuration(duration / 3);
        animator.setRepeatCount(2);
        animator.start();
    }
}
