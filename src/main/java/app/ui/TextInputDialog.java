/*
 * Bottom sheet for free-text input with a character counter and a hard length limit. The title
 * comes from setTitleText, or the "create" string when that is empty. setMaxLength and
 * setTitleText only store values that onCreate applies, so they must be called before the dialog
 * is created. The done button passes the dialog to the callback, which reads getInputText, without
 * closing the sheet. The keyboard is shown whenever the window gains focus and hidden on dismiss.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.DialogCallback;
import app.util.KeyboardUtils;
import app.widget.BaseBottomSheetDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ixlanix.writer.R;

public class TextInputDialog extends BaseBottomSheetDialog {

    private TextView titleView;
    private ImageView primaryButton;
    private ImageView secondaryButton;
    private TextInputLayout counterLayout;
    private EditText contentInput;

    private int maxLength;
    private String initialTitle;
    private DialogCallback<TextInputDialog> callback;

    public TextInputDialog(Context context) {
        super(context);
        // Default limit of 200 characters, applied to both the counter and the input filter unless
        // setMaxLength is called before onCreate.
        maxLength = 200;

        // Back closes the sheet, but a stray tap outside does not, so typed text is not lost by
        // accident.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_text_input);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(TextUtils.isEmpty(initialTitle) ? getStringRes(R.string.create) : initialTitle);

        primaryButton = findViewById(R.id.iv_primary_button);
        primaryButton.setImageResource(R.drawable.ic_done);
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setOnClickListener(v -> {
            if (callback != null) {
                // The callback decides whether to close; this click does not dismiss.
                callback.onConfirm(this);
            }
        });

        secondaryButton = findViewById(R.id.iv_secondary_button);
        secondaryButton.setImageResource(R.drawable.ic_empty);
        secondaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setOnClickListener(v -> contentInput.setText(""));

        counterLayout = findViewById(R.id.til_description);
        // The counter only displays the limit; the LengthFilter below enforces it. With 200 as the
        // limit and 190 characters typed, pasting 20 keeps only the first 10.
        counterLayout.setCounterMaxLength(maxLength);
        contentInput = findViewById(R.id.et_content);
        // setMinHeight takes pixels, so 500 is a pixel value, not dp.
        contentInput.setMinHeight(500);
        contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // The keyboard is shown again each time focus returns, for example after another
            // window covering the sheet closes.
            KeyboardUtils.showKeyboard(contentInput);
        }
    }

    /**
     * Returns the field's live Editable, not a copy.
     */
    public Editable getInputText() {
        return contentInput.getEditableText();
    }

    public void setCallback(DialogCallback<TextInputDialog> callback) {
        this.callback = callback;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setTitleText(String initialTitle) {
        this.initialTitle = initialTitle;
    }
}
