/*
 * Bottom sheet that collects a new passkey twice, in an entry field and a confirmation field, and
 * passes both to a callback through getPasskeyText and getConfirmText. The title view also acts as
 * a status line. showTitleText replaces the title with a message and hands it to the focus helper,
 * and any edit in either field restores the default title. The keyboard opens on the first field
 * after setup and is hidden on dismiss.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.DialogCallback;
import app.util.KeyboardUtils;
import app.util.LayoutUtils;
import app.widget.BaseBottomSheetDialog;

import com.ixlanix.writer.R;

public class CreatePasskeyDialog extends BaseBottomSheetDialog {

    private TextView titleView;
    private ImageView primaryButton;

    private EditText passkeyInput;
    private EditText confirmInput;

    private DialogCallback<CreatePasskeyDialog> callback;

    public CreatePasskeyDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard from the focused field before the sheet closes.
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_passkey);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.set_passkey);

        primaryButton = findViewById(R.id.iv_primary_button);
        primaryButton.setImageResource(R.drawable.ic_done);
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setOnClickListener(v -> {
            if (callback != null) {
                // onConfirm runs without dismissing the dialog. The callback compares
                // getPasskeyText with getConfirmText and shows a message through showTitleText.
                callback.onConfirm(this);
            }
        });

        passkeyInput = findViewById(R.id.et_passkey);
        passkeyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit restores the default title, so a message shown by showTitleText
                // disappears as soon as the user starts correcting the input.
                titleView.setText(R.string.set_passkey);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        confirmInput = findViewById(R.id.et_confirm_passkey);
        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same reset as the first field, so typing in either field clears the status
                // message.
                titleView.setText(R.string.set_passkey);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        post(new Runnable() {
            @Override
            public void run() {
                // Deferred through post so the keyboard opens on the first field once setup has
                // finished.
                KeyboardUtils.showKeyboard(passkeyInput);
            }
        });
    }

    /**
     * Returns the field's live Editable, not a copy, so later typing changes what a held reference
     * reads.
     */
    public CharSequence getConfirmText() {
        return confirmInput.getText();
    }

    public CharSequence getPasskeyText() {
        return passkeyInput.getText();
    }

    /**
     * Uses the same helper as showTitleText but leaves the current title text unchanged.
     */
    public void requestTitleFocus() {
        LayoutUtils.requestFocusView(titleView);
    }

    /**
     * Replaces the title with the given message and then passes the title view to
     * LayoutUtils.requestFocusView.
     */
    public void showTitleText(String message) {
        titleView.setText(message);
        LayoutUtils.requestFocusView(titleView);
    }

    public void setCallback(DialogCallback<CreatePasskeyDialog> callback) {
        this.callback = callback;
    }
}
