/*
 * Passkey dialog that unlocks with the framework FingerprintManager, backing each attempt with a
 * cipher from a freshly generated AndroidKeyStore key. When the fragment starts with biometrics
 * enabled in settings, it checks USE_FINGERPRINT and either starts scanning or requests the
 * permission with code 10036. The permission result, granted or denied, also starts scanning. Scan
 * events are forwarded to authCallback, which reports success or failure to the listener from
 * getListener. One CancellationSignal serves the whole dialog and is cancelled in onDestroy.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlanix.writer.R;

import java.security.KeyStore;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import app.callback.AuthListener;
import app.data.ThemeManager;
import app.log.Logger;
import app.util3.AppSettings;
import app.util3.PermissionUtils;

public class FingerprintDialog extends PasskeyDialog implements PermissionUtils.PermissionCallback {
    /**
     * Created once per dialog and passed to every authenticate call; once onDestroy cancels it, it
     * stays cancelled.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Holds the reactions that reach the listener; the callback handed to authenticate only
     * forwards its four events here.
     */
    private FingerprintManager.AuthenticationCallback authCallback;

    public FingerprintDialog() {
        cancellationSignal = new CancellationSignal();
        authCallback = new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationFailed() {
                final AuthListener authListener = getListener();

                if (null != authListener) {
                    authListener.onFailure(FingerprintDialog.this);
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                final AuthListener authListener = getListener();

                if (null != authListener) {
                    authListener.onSuccess(FingerprintDialog.this);
                }
            }
        };
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (10036 == requestCode) {
            showBiometricPrompt();
        }
    }

    @Override
    public void showBiometricPrompt() {
        try {
            // The cipher is bound to a keystore key that requires user authentication
            KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore provider must be loaded with a null parameter before keys can be
            // generated or read.
            mKeyStore.load(null);
            KeyGenerator mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // A key is generated on every call under the alias default_key, as AES in CBC mode
            // with PKCS7 padding. That matches the transformation string the cipher is created
            // with below.
            mKeyGenerator.init(new KeyGenParameterSpec.Builder("default_key", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            mKeyGenerator.generateKey();
            // Reads back the key just generated under the same alias, passing no password.
            SecretKey key = (SecretKey) mKeyStore.getKey("default_key", null);
            Cipher mCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Encrypt mode lets init choose the IV itself, so none has to be supplied before
            // authenticating.
            mCipher.init(Cipher.ENCRYPT_MODE, key);
            FingerprintManager manager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
            // Flags are 0. The Handler created here takes the calling thread's looper, which is
            // the main thread when this runs from onStart or a permission callback.
            manager.authenticate(new FingerprintManager.CryptoObject(mCipher), cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    authCallback.onAuthenticationError(errMsgId, errString);
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    authCallback.onAuthenticationHelp(helpMsgId, helpString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    authCallback.onAuthenticationSucceeded(result);
                }

                @Override
                public void onAuthenticationFailed() {
                    authCallback.onAuthenticationFailed();
                }
            }, new Handler());
        } catch (Exception ex) {
            // Any failure in key setup or in starting the scan, including a missing fingerprint
            // service, is only logged, and no scan begins.
            Logger.error(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless dialog in the current theme style from ThemeManager.
        setStyle(DialogFragment.STYLE_NO_FRAME, ThemeManager.getThemeStyle());

        if (AppSettings.isBiometricEnabled()) {
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Cancelling stops a scan still running when the fragment is destroyed; errors are
            // only logged.
            cancellationSignal.cancel();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // This is checked on every start, so returning to the dialog can begin another scan.
        if (AppSettings.isBiometricEnabled()) {
            String[] fingerprintPermission = new String[]{Manifest.permission.USE_FINGERPRINT};

            if (PermissionUtils.hasPermissions(getActivity(), fingerprintPermission)) {
                showBiometricPrompt();
            } else {
                PermissionUtils.requestPermissions(getActivity(), getString(R.string.permission_request_hint), 10036, fingerprintPermission);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // The commit is not immediate here, unlike BiometricDialog.show; scanning starts from
        // onStart once the fragment is attached.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (10036 == requestCode) {
            showBiometricPrompt();
        }
    }
}
