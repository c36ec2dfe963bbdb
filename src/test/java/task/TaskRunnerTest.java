/*
 * Runs TaskRunner.execute with a callback that logs its calls in order. Each test then checks that
 * order (start, success or failure, finish) and which thread the work and the report ran on.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    private List<String> run(BackgroundTask<String> task) throws InterruptedException {
        List<String> calls = new ArrayList<>();
        TaskRunner.execute(task, new TaskCallback<String>() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onSuccess(String result) {
                calls.add("success " + result + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFailure() {
                calls.add("failure");
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        // Allows at most 100 rounds of 20 ms, about two seconds, for the background work to end.
        // Each idle() runs what the work posted to the main looper, which Robolectric does not run
        // on its own.
        for (int i = 0; i < 100 && !calls.contains("finish"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls;
    }

    @Test
    public void workRunsOffTheMainThreadAndReportsOnIt() throws Exception {
        // The work returns false because it runs off the main looper, and onSuccess appends true,
        // which gives "success falsetrue".
        List<String> calls = run(() -> String.valueOf(Looper.myLooper() == Looper.getMainLooper()));
        assertEquals(List.of("start", "success falsetrue", "finish"), calls);
    }

    @Test
    public void failedWorkReportsFailureThenFinish() throws Exception {
        List<String> calls = run(() -> {
            throw new IllegalStateException("broken");
        });
        assertEquals(List.of("start", "failure", "finish"), calls);
    }
}
