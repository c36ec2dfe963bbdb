/*
 * Bottom sheet asking for an image URL and alternate text. The done button calls the result
 * listener's onConfirm and the image button calls its onSecondary, each with this dialog. Neither
 * button dismisses the sheet, so the listener reads the fields through getUrl and getAltText and
 * closes it if needed. The getters work only after onCreate, where the fields are looked up.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.writer.R;

import app.callback.DialogCallback;
import app.util.KeyboardUtils;
import app.widget.BaseBottomSheetDialog;

public class InsertImageDialog extends BaseBottomSheetDialog {
    private DialogCallback<InsertImageDialog> resultListener;
    private EditText urlField;
    private EditText altTextField;
    private ImageView okButton;
    private TextView titleView;
    private ImageView secondaryButton;

    public InsertImageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_insert_image);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.insert_image);

        okButton = findViewById(R.id.iv_primary_button);
        okButton.setImageResource(R.drawable.ic_done);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultListener != null) {
                    resultListener.onConfirm(InsertImageDialog.this);
                }
            }
        });

        secondaryButton = findViewById(R.id.iv_secondary_button);
        secondaryButton.setImageResource(R.drawable.ic_format_image);
        secondaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultListener != null) {
                    resultListener.onSecondary(InsertImageDialog.this);
                }
            }
        });

        urlField = findViewById(R.id.et_url);
        altTextField = findViewById(R.id.et_alternate_text);

        // Posted so the keyboard is requested for the URL field after the view is attached and
        // laid out.
        post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(urlField);
            }
        });
    }

    public CharSequence getAltText() {
        // Returns the field's own editable text, so later edits appear in a value already taken.
        return altTextField.getText();
    }

    public CharSequence getUrl() {
        return urlField.getText();
    }

    /**
     * Raw type, so any DialogCallback is accepted and stored in the typed field without a check.
     */
    public void setResultListener(DialogCallback resultListener) {
        this.resultListener = resultListener;
    }
}
