package app.callback;

import app.ui.PasskeyDialog;

/**
 * Told by the lock screen (PasskeyDialog and its biometric and fingerprint forms) how an unlock
 * attempt ended; each passes the dialog itself.
 */
public interface AuthListener {

    /**
     * The lock is opened: the typed passkey matched, or a biometric or fingerprint was accepted.
     */
    void onSuccess(PasskeyDialog dialog);

    /**
     * A biometric or fingerprint attempt was rejected. The lock stays shown, so by default
     * nothing is done.
     */
    default void onFailure(PasskeyDialog dialog) {
    }
}
