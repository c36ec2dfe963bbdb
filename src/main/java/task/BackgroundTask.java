package task;

/**
 * Work that TaskRunner runs on a background thread; its result goes to the TaskCallback.
 */
public interface BackgroundTask<T> {
    T doInBackground();
}
