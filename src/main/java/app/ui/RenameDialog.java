/*
 * Collects a file name in a bottom sheet. The title, initial name and delete visibility must be
 * set before the first show, because onCreate reads those fields once. Confirming through the
 * check icon or the keyboard done action calls the DialogCallback's onConfirm, which can read
 * getInputText and report a problem with setNameError; typing afterwards clears the error. The
 * keyboard is requested on window focus changes and hidden on dismiss.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

/**
 * Asks for a new file name.
 */
public class RenameDialog extends BaseBottomSheetDialog {
    private CharSequence title;
    private CharSequence initialName;
    private boolean deletable;
    private DialogCallback<RenameDialog> callback;

    private TextView titleView;
    private ImageView confirmButton;
    private ImageView deleteButton;
    private TextInputLayout nameLayout;

    private EditText nameInput;

    public RenameDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(TextUtils.isEmpty(title) ? getStringRes(R.string.rename) : title);

        confirmButton = findViewById(R.id.iv_primary_button);
        confirmButton.setImageResource(R.drawable.ic_done);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm(RenameDialog.this);
                }
            }
        });

        deleteButton = findViewById(R.id.iv_secondary_button);
        deleteButton.setImageResource(R.drawable.ic_trash);
        // deletable defaults to false, so the trash icon stays GONE unless setDeletable(true) was
        // called before onCreate.
        deleteButton.setVisibility(deletable ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSecondary(RenameDialog.this);
                }
            }
        });

        nameLayout = findViewById(R.id.til_description);

        nameInput = findViewById(R.id.et_file_name);
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    if (callback != null) {
                        callback.onConfirm(RenameDialog.this);
                    }
                    // Returning true for the done action consumes it, so the keyboard's default
                    // handling for that action does not run. Other actions return false and keep
                    // their default behaviour.
                    return true;
                }
                return false;
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error is cleared only when one is showing, so ordinary typing does not reset
                // the layout on every keystroke.
                if (!TextUtils.isEmpty(nameLayout.getError())) {
                    nameLayout.setError("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (!TextUtils.isEmpty(initialName)) {
            nameInput.setText(initialName);
            // The selection stops at the last dot so an extension stays unselected: for notes.txt
            // the dot is at 5, and selecting 0 to 5 covers notes. A dot at index 0, as in .env, or
            // no dot at all selects the whole text.
            int index = TextUtils.lastIndexOf(initialName, '.');
            if (index > 0) {
                Selection.setSelection(nameInput.getEditableText(), 0, index);
            } else {
                Selection.setSelection(nameInput.getEditableText(), 0, initialName.length());
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard is requested on every focus change, whether the window gained or lost
        // focus.
        KeyboardUtils.showKeyboard(nameInput);
    }

    /**
     * nameInput exists only after onCreate, so this method, hideKeyboard and setNameError need the
     * dialog to have been created.
     */
    public CharSequence getInputText() {
        return nameInput.getText();
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(nameInput);
    }

    /**
     * Sets the flag that indicates whether the deleting button is visible or not.
     *
     * @param deletable The flag
     */
    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    /**
     * Sets the initial file name displayed in the name edit text.
     *
     * @param name The initial file name
     */
    public void setInitialName(CharSequence name) {
        initialName = name;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stores the title instead of calling the superclass, so the text appears in the sheet's
        // own title view. A call made after onCreate has no visible effect.
        this.title = title;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setNameError(String text) {
        nameLayout.setError(text);
    }
}
