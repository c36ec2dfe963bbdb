/*
 * Passkey dialog that unlocks with a strong biometric through the AndroidX BiometricPrompt.
 * Showing it adds the fragment and then, if biometrics are enabled in settings, checks the
 * USE_BIOMETRIC permission. If held, the prompt opens at once; if not, a request with code 10036
 * is made. That result comes back through onRequestPermissionsResult to the permission callbacks,
 * and both the granted and the denied callback open the prompt. Success and failure go to the
 * listener returned by getListener.
 */
package app.ui;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlanix.writer.R;

import java.util.List;
import java.util.concurrent.Executor;

import app.callback.AuthListener;
import app.util3.AppSettings;
import app.util3.PermissionUtils;

public class BiometricDialog extends PasskeyDialog implements PermissionUtils.PermissionCallback {
    /**
     * Main-thread handler; the prompt's executor posts every callback through it, so the listener
     * is always called on the UI thread.
     */
    private Handler handler;

    public BiometricDialog() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (10036 == requestCode) {
            showBiometricPrompt();
        }
    }

    @Override
    public void showBiometricPrompt() {
        final Executor executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
        // Only strong biometrics are allowed. The negative button offers the passkey instead, and
        // pressing it is reported through onAuthenticationError, not onAuthenticationFailed.
        final BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.unlock_with_biometric))
                .setNegativeButtonText(getString(R.string.use_passkey))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build();

        BiometricPrompt biometricPrompt = new BiometricPrompt(getActivity(), executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
            }

            @Override
            public void onAuthenticationFailed() {
                // Fires for each rejected attempt while the prompt stays open, so the listener may
                // hear several failures before a success.
                final AuthListener authListener = getListener();

                if (null != authListener) {
                    authListener.onFailure(BiometricDialog.this);
                }
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                final AuthListener authListener = getListener();

                if (null != authListener) {
                    authListener.onSuccess(BiometricDialog.this);
                }
            }
        });

        biometricPrompt.authenticate(info);
    }

    public void authenticateOrRequest() {
        // With biometrics disabled in settings, no permission check is made and no prompt starts.
        if (AppSettings.isBiometricEnabled()) {
            String[] biometricPermission = new String[]{Manifest.permission.USE_BIOMETRIC};

            if (PermissionUtils.hasPermissions(getActivity(), biometricPermission)) {
                showBiometricPrompt();
            } else {
                PermissionUtils.requestPermissions(getActivity(), getString(R.string.permission_request_hint), 10036, biometricPermission);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Super runs first to keep the fragment's own handling; dispatch then maps the result onto
        // onPermissionsGranted or onPermissionsDenied of this dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitNowAllowingStateLoss lets showing succeed even after state was saved, at the cost
        // of the fragment not being restored; committed now, it is attached for the prompt.
        ft.commitNowAllowingStateLoss();
        // This path commits the fragment itself, while showNow relies on super; both end by
        // starting the biometric check.
        authenticateOrRequest();
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        // super.showNow commits synchronously, so the fragment already has its activity when
        // authenticateOrRequest runs.
        super.showNow(manager, tag);
        authenticateOrRequest();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (10036 == requestCode) {
            showBiometricPrompt();
        }
    }
}
