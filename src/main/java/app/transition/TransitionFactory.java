/*
 * Chooses a ViewTransition for each load from its data source and first-resource flag.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory<R> {
    ViewTransition<R> buildTransition(DataSource dataSource, boolean isFirstResource);
}
