/*
 * Wraps a callable run on a caller-supplied executor in a Play services Task that completes with
 * the callable's result or fails with its exception.
 */
package app.task;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class TaskRunner {

    public final <TResult> Task<TResult> runAsync(
            final Executor executor, final Callable<TResult> callable) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        source.setResult(callable.call());
                    } catch (Exception e) {
                        source.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when execute itself throws, such as a rejected job, so the task fails
            // instead of never completing.
            source.setException(e);
        }
        return source.getTask();
    }
}
