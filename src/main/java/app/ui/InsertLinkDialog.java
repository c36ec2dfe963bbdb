/*
 * Bottom sheet asking for a link URL and title. The done button calls the result listener's
 * onConfirm with this dialog without dismissing it. The listener then reads the fields through
 * getUrl and getTitle, which work only once onCreate has looked the fields up.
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

public class InsertLinkDialog extends BaseBottomSheetDialog {
    private DialogCallback<InsertLinkDialog> resultListener;
    private EditText urlField;
    private EditText titleField;
    private ImageView primaryButton;
    private TextView titleView;

    public InsertLinkDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_insert_link);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.insert_link);

        primaryButton = findViewById(R.id.iv_primary_button);
        primaryButton.setImageResource(R.drawable.ic_done);
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != resultListener) {
                    resultListener.onConfirm(InsertLinkDialog.this);
                }
            }
        });

        urlField = findViewById(R.id.et_url);
        titleField = findViewById(R.id.et_title);

        // Posted so the keyboard opens on the URL field once the view is attached.
        post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(urlField);
            }
        });
    }

    /**
     * Returns the text of the link's title field, not the sheet's header text.
     */
    public CharSequence getTitle() {
        return titleField.getText();
    }

    public CharSequence getUrl() {
        return urlField.getText();
    }

    public void setResultListener(DialogCallback resultListener) {
        this.resultListener = resultListener;
    }
}
