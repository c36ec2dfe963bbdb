package app.anim;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Animations of the lists' empty-state backgrounds.
 */
public class AnimationHelper {

    /**
     * Fades the drawable in from transparent and starts it if it is itself an animation.
     */
    public static void fadeInDrawables(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        ObjectAnimator fade = ObjectAnimator.ofInt(drawable, "alpha", 0, 255);
        fade.setDuration(300);
        fade.start();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
