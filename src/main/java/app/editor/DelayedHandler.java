package app.editor;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that counts the messages posted with postWithDelay() and calls onTimeout() only when
 * the last pending message is handled, so repeated posts postpone the timeout.
 */
public abstract class DelayedHandler extends Handler {
    /**
     * Number of messages posted and not yet handled; onTimeout runs when it drops back to zero.
     */
    private int pendingCount = 0;

    /**
     * Removes the messages that are already scheduled with postWithDelay(), and
     * resets the pending count to zero.
     */
    public void reset() {
        pendingCount = 0;
        // Null removes every callback and message on this handler, not only those from
        // postWithDelay().
        removeCallbacksAndMessages(null);
    }

    public void increment() {
        pendingCount++;
    }

    public void postWithDelay(long delayMillis) {
        increment();
        // A zero or negative delay is sent immediately but still counts as pending.
        if (delayMillis <= 0) {
            sendEmptyMessage(0);
        } else {
            sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages sent directly with sendMessage also decrement the count and can drive it
        // negative.
        pendingCount--;
        if (pendingCount == 0) {
            onTimeout(msg);
        }
    }

    protected abstract void onTimeout(Message msg);
}
