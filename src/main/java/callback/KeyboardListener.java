package callback;

/**
 * Told by KeyboardWatcher when the soft keyboard is shown or hidden.
 */
public interface KeyboardListener {
    void onKeyboardVisibilityChanged(boolean visible);
}
