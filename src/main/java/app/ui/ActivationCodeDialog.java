/*
 * Collects an activation code in a bottom sheet, sends it to Activation.activate and reports the
 * outcome. The done button trims the input and submits only codes of exactly 12 characters. The
 * network listener reposts both outcomes through the dialog's post before touching views or the
 * callback. A status of 1 plays a done animation, and only when that ends does the dialog dismiss,
 * save the activation, mark premium as cached and notify the callback. Any other status, or a
 * failure, shows an error under the field, and the next edit clears it.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import app.log.Logger;
import app.net.Activation;
import app.util.KeyboardUtils;
import app.util.PremiumManager;
import app.widget.BaseBottomSheetDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ixlanix.writer.R;
import com.ixlanix.writer.network.entity.ActivationCodeEntity;
import com.ixlanix.writer.network.entity.ActivationListener;

public class ActivationCodeDialog extends BaseBottomSheetDialog {
    /**
     * Must be set through setActivationCallback before a code is submitted. Both result paths
     * dereference it without a null check; only the success call is wrapped in try/catch.
     */
    private ActivationCodeListener callback;
    private EditText codeInput;
    private TextInputLayout codeInputLayout;
    private TextView titleView;
    private ImageView primaryButton;

    public interface ActivationCodeListener {
        void onActivated(String activationCode);

        void onFailure(String message);
    }

    public ActivationCodeDialog(Context context) {
        super(context);
    }

    /**
     * Each listener method reposts its work through the dialog's post, so view updates and
     * callback calls happen from there rather than directly inside the listener.
     */
    private void submitCode(final String code) {
        Activation.activate(code, new ActivationListener() {
            @Override
            public void onFailure(final String message) {
                ActivationCodeDialog.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the caller is notified first, then the failed text is shown
                        // under the input field.
                        callback.onFailure(message);
                        codeInputLayout.setError(getStringRes(R.string.failed));
                    }
                });
            }

            @Override
            public void onResponse(final ActivationCodeEntity entity) {
                ActivationCodeDialog.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status 1 means the code was accepted.
                        if (1 == entity.getStatus()) {
                            // Success is confirmed visually before anything is stored; the popup's
                            // animation-end callback drives all the remaining steps.
                            DoneAnimationPopup popup = new DoneAnimationPopup(getContext());
                            popup.setAnimationEndCallback(new Animatable2Compat.AnimationCallback() {
                                @Override
                                public void onAnimationEnd(Drawable drawable) {
                                    // Dismisses, saves the returned entity and caches premium
                                    // status before notifying, so the activation is stored even if
                                    // onActivated throws.
                                    dismiss();
                                    Activation.saveActivation(entity);
                                    PremiumManager.setPremiumCached(true);
                                    try {
                                        // No matter what error causes callback failure happened, every action
                                        // taken here has been successful.
                                        callback.onActivated(code);
                                    } catch (Exception e) {
                                        Logger.error(e);
                                    }
                                }
                            });
                            // The popup is centred on the dialog window's decor view.
                            popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        } else {
                            // Any status other than 1 shows the same failed error as a request
                            // failure.
                            codeInputLayout.setError(getStringRes(R.string.failed));
                        }
                    }
                });
            }
        });
    }

    @Override // android.app.Dialog
    public void dismiss() {
        // Hides the keyboard before super.dismiss, while getCurrentFocus can still find the
        // focused view.
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        super.dismiss();
    }

    @Override // android.app.Dialog
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_activate);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(getStringRes(R.string.unlock_premium));
        primaryButton = findViewById(R.id.iv_primary_button);
        primaryButton.setImageResource(R.drawable.ic_done);
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input does nothing. Otherwise whitespace is trimmed and the code is
                // submitted only at exactly 12 characters. For example, " ABCD1234EFGH " passes,
                // while an 11-character code is only logged and the dialog stays open with no
                // error shown.
                CharSequence input = codeInput.getText();
                if (!TextUtils.isEmpty(input)) {
                    String code = input.toString().trim();
                    if (code.length() == 12) {
                        submitCode(code);
                        return;
                    }
                    Logger.debug(className, "code is " + code);
                }
            }
        });
        codeInputLayout = findViewById(R.id.til_description);
        codeInput = findViewById(R.id.et_code);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Any edit clears an error that is showing, so the failed message goes away as
                // soon as the user starts correcting the code.
                if (!TextUtils.isEmpty(codeInputLayout.getError())) {
                    codeInputLayout.setError("");
                }
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
            }
        });
        // The keyboard request is posted so it runs after onCreate has finished setting up the
        // views.
        post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                KeyboardUtils.showKeyboard(codeInput);
            }
        });
    }

    /**
     * Must be called before a code can be submitted; both result paths use this callback.
     */
    public void setActivationCallback(ActivationCodeListener activationCallback) {
        this.callback = activationCallback;
    }
}
