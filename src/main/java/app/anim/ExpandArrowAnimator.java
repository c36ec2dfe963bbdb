package app.anim;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.ixlanix.writer.R;

/**
 * The two icons of the home screen's button: an arrow that turns half a circle to point down
 * (expand) and back up (collapse). Each start runs its icon's turn from the beginning.
 */
public class ExpandArrowAnimator {

    private final Drawable expandDrawable;
    private final Drawable collapseDrawable;

    public ExpandArrowAnimator(Context context) {
        expandDrawable = ContextCompat.getDrawable(context, R.drawable.rotate_expand_arrow).mutate();
        collapseDrawable = ContextCompat.getDrawable(context, R.drawable.rotate_collapse_arrow).mutate();
        // At rest both point up: the expand turn starts there, the collapse turn ends there.
        expandDrawable.setLevel(0);
        collapseDrawable.setLevel(10000);
    }

    public Drawable getExpandDrawable() {
        return expandDrawable;
    }

    public Drawable getCollapseDrawable() {
        return collapseDrawable;
    }

    public void startExpand() {
        turn(expandDrawable);
    }

    public void startCollapse() {
        turn(collapseDrawable);
    }

    private static void turn(Drawable drawable) {
        // A rotate drawable's level 0..10000 runs its angle from fromDegrees to toDegrees.
        ObjectAnimator animator = ObjectAnimator.ofInt(drawable, "level", 0, 10000);
        animator.setDuration(250);
        animator.start();
    }
}
