/*
 * Picks the transition for each image load. Loads served from the memory cache get the shared
 * NoTransition, and every other source gets one CrossFadeTransition that is created on first use
 * and then reused. The Builder supplies the duration, which is 300 ms by default.
 */
package app.transition;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

public class CrossFadeFactory implements TransitionFactory<Drawable> {
    private final int duration;
    private final boolean isCrossFadeEnabled;
    private CrossFadeTransition crossFadeTransition;

    protected CrossFadeFactory(int duration, boolean isCrossFadeEnabled) {
        this.duration = duration;
        this.isCrossFadeEnabled = isCrossFadeEnabled;
    }

    /**
     * Created lazily once and reused for every later load, since its duration and flag never
     * change after construction.
     */
    private ViewTransition<Drawable> getCrossFadeTransition() {
        if (crossFadeTransition == null) {
            crossFadeTransition = new CrossFadeTransition(duration, isCrossFadeEnabled);
        }
        return crossFadeTransition;
    }

    @Override
    public ViewTransition<Drawable> buildTransition(DataSource dataSource, boolean isFirstResource) {
        // The decision uses only the data source; isFirstResource does not affect the result.
        return dataSource == DataSource.MEMORY_CACHE ? NoTransition.getNoTransition() : getCrossFadeTransition();
    }

    /**
     * Nothing in the Builder assigns isCrossFadeEnabled, so build() always passes false.
     */
    public static class Builder {
        private final int duration;

        private boolean isCrossFadeEnabled;

        public Builder() {
            this(300);
        }

        public Builder(int duration) {
            this.duration = duration;
        }

        public CrossFadeFactory build() {
            return new CrossFadeFactory(duration, isCrossFadeEnabled);
        }
    }
}
