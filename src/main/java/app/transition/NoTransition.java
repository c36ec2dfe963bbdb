/*
 * Transition that never changes the view: transition returns false. One shared instance and one
 * shared factory are handed out through unchecked generic casts.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public class NoTransition<R> implements ViewTransition<R> {
    /**
     * The casts hold because transition never reads its resource, so one instance serves every
     * type R.
     */
    static final NoTransition<?> noTransition = new NoTransition();
    private static final TransitionFactory<?> noTransitionFactory = new NoTransitionFactory();

    @SuppressWarnings("unchecked")
    public static <R> ViewTransition<R> getNoTransition() {
        return (ViewTransition<R>) noTransition;
    }

    @SuppressWarnings("unchecked")
    public static <R> TransitionFactory<R> getNoTransitionFactory() {
        return (TransitionFactory<R>) noTransitionFactory;
    }

    @Override
    public boolean transition(R r, ViewTransition.ViewAdapter adapter) {
        return false;
    }

    public static class NoTransitionFactory<R> implements TransitionFactory<R> {

        @Override
        public ViewTransition<R> buildTransition(DataSource dataSource, boolean isFirstResource) {
            return NoTransition.getNoTransition();
        }
    }
}
