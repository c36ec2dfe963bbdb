/*
 * Cross-fades from the view's current drawable to the new one by putting a TransitionDrawable on
 * the adapter and starting it for the configured duration in milliseconds.
 */
package app.transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition implements ViewTransition<Drawable> {
    private final int duration;
    private final boolean isCrossFadeEnabled;

    public CrossFadeTransition(int duration, boolean isCrossFadeEnabled) {
        this.duration = duration;
        this.isCrossFadeEnabled = isCrossFadeEnabled;
    }


    @Override
    public boolean transition(Drawable drawable, ViewTransition.ViewAdapter adapter) {
        Drawable current = adapter.getCurrentDrawable();
        Drawable first = current;
        // With no current drawable, the fade starts from a transparent layer, so the new image
        // fades in from nothing.
        if (current == null) {
            first = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable result = new TransitionDrawable(new Drawable[] {first, drawable});
        // With cross-fade off, TransitionDrawable keeps drawing the first layer opaque under the
        // fading-in second one.
        result.setCrossFadeEnabled(isCrossFadeEnabled);
        result.startTransition(duration);
        adapter.setDrawable(result);
        // Returns true having set the drawable itself, unlike NoTransition, which returns false
        // and sets nothing.
        return true;
    }
}
