/*
 * Bottom sheet that asks for a folder name and passes it to a callback on confirm. The callback
 * reads getNameText, can call setError to show a problem under the field, and can call
 * requestInputFocus to bring the field back into view; typing clears that error again. The
 * keyboard opens once the sheet is set up and is hidden on dismiss. getNameText, setError and
 * requestInputFocus use views found in onCreate, so they work only after the dialog has been
 * created.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.DialogCallback;
import app.util.KeyboardUtils;
import app.util.LayoutUtils;
import app.widget.BaseBottomSheetDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ixlanix.writer.R;

public class CreateFolderDialog extends BaseBottomSheetDialog {

    private TextView titleView;
    private ImageView primaryButton;
    private ImageView secondaryButton;

    private EditText nameInput;

    private TextInputLayout inputLayout;

    private DialogCallback<CreateFolderDialog> callback;

    public CreateFolderDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard from whichever view holds focus before the window goes away, so
        // it does not stay open over the screen beneath.
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_folder);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.create_folder);

        primaryButton = findViewById(R.id.iv_primary_button);
        primaryButton.setImageResource(R.drawable.ic_done);
        primaryButton.setVisibility(View.VISIBLE);
        // The done button and the IME Done action both call onConfirm. Neither dismisses the
        // dialog, so the callback decides whether to close.
        primaryButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onConfirm(this);
            }
        });

        secondaryButton = findViewById(R.id.iv_secondary_button);
        secondaryButton.setImageResource(R.drawable.ic_empty);
        secondaryButton.setVisibility(View.VISIBLE);
        // Clearing the field also fires the text watcher below, which removes any error currently
        // shown.
        secondaryButton.setOnClickListener(v -> nameInput.setText(""));

        inputLayout = findViewById(R.id.til_description);
        nameInput = findViewById(R.id.et_file_name);
        nameInput.setOnEditorActionListener((v, actionId, event) -> {
            // Only the Done action is consumed. Any other action returns false so the editor's
            // default handling still runs.
            if (EditorInfo.IME_ACTION_DONE == actionId) {
                if (callback != null) {
                    callback.onConfirm(this);
                }
                return true;
            }
            return false;
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error is reset only when one is showing, so ordinary keystrokes leave the
                // layout untouched.
                if (!TextUtils.isEmpty(inputLayout.getError())) {
                    inputLayout.setError("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Showing the keyboard is deferred through post instead of running inside onCreate, so the
        // name field gets it after the current setup has finished.
        post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(nameInput);
            }
        });
    }

    public CharSequence getNameText() {
        return nameInput.getText();
    }

    public void requestInputFocus() {
        LayoutUtils.requestFocusView(inputLayout);
    }

    public void setCallback(DialogCallback<CreateFolderDialog> callback) {
        this.callback = callback;
    }

    public void setError(String error) {
        inputLayout.setError(error);
    }
}
