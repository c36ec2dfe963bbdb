package app.callback;

/**
 * Button callbacks of the app's dialogs; each passes the dialog itself. All are no-ops, so a
 * caller overrides only the buttons its dialog has.
 */
public abstract class DialogCallback<T> {

    /**
     * The positive button.
     */
    public void onConfirm(T dialog) {
    }

    /**
     * The negative button.
     */
    public void onCancel(T dialog) {
    }

    /**
     * The neutral button of a ConfirmDialog.
     */
    public void onNeutral(T dialog) {
    }

    /**
     * The first of a dialog's extra buttons (the image picker's create button).
     */
    public void onPrimary(T dialog) {
    }

    /**
     * The second of a dialog's extra buttons (the image picker's photo button, the insert-image
     * dialog's attach button, the rename dialog's delete button).
     */
    public void onSecondary(T dialog) {
    }
}
