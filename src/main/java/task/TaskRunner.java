package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.log.Logger;

/**
 * The app's task runner: work runs on a background thread pool, callbacks on the main thread.
 */
public class TaskRunner {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * onStart runs on the main thread before the work (at once when called from the main
     * thread). Then, on the main thread, onSuccess with the result or, if the work threw,
     * onFailure after the exception is logged; onFinish comes last in both cases.
     */
    public static <T> void execute(BackgroundTask<T> task, TaskCallback<T> callback) {
        Runnable start = () -> {
            callback.onStart();
            EXECUTOR.execute(() -> {
                try {
                    T result = task.doInBackground();
                    HANDLER.post(() -> {
                        callback.onSuccess(result);
                        callback.onFinish();
                    });
                } catch (Exception e) {
                    Logger.error(e);
                    HANDLER.post(() -> {
                        callback.onFailure();
                        callback.onFinish();
                    });
                }
            });
        };

        if (Looper.myLooper() == Looper.getMainLooper())
            start.run();
        else
            HANDLER.post(start);
    }
}
