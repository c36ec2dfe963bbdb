package task;

/**
 * Main-thread callbacks of a TaskRunner task, in order: onStart, then onSuccess or onFailure,
 * then onFinish. All are no-ops by default, so callers override only what they need.
 */
public interface TaskCallback<T> {
    default void onStart() {
    }

    default void onSuccess(T result) {
    }

    /**
     * The work threw; TaskRunner has already logged the exception.
     */
    default void onFailure() {
    }

    default void onFinish() {
    }
}
