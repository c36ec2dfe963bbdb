/*
 * Contract for applying a loaded resource to a view through an adapter that reads and replaces its
 * drawable.
 */
package app.transition;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface ViewTransition<R> {
    boolean transition(R resource, ViewAdapter adapter);

    interface ViewAdapter {
        void setDrawable(Drawable drawable);

        @Nullable
        Drawable getCurrentDrawable();
    }
}
