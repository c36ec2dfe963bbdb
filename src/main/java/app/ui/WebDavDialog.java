/*
 * Bottom sheet for entering a WebDAV server's URL, account name and password. The done button
 * hands the dialog itself to the DialogCallback, which reads the fields through the getters and
 * can call focusFirstEmptyField to point at a missing value. The dialog does no validation of its
 * own. The keyboard opens on the URL field after creation and is hidden whenever the dialog is
 * dismissed.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.DialogCallback;
import app.util.KeyboardUtils;
import app.util.LayoutUtils;
import app.widget.BaseBottomSheetDialog;

import com.ixlanix.writer.R;

public class WebDavDialog extends BaseBottomSheetDialog {


    private DialogCallback<WebDavDialog> callback;

    private EditText accountNameInput;

    private TextView titleView;
    private EditText passwordInput;
    private EditText urlInput;
    private ImageView primaryButton;

    public WebDavDialog(Context context) {
        super(context);
        // Hides the keyboard again whenever the dialog is dismissed, whatever triggered the
        // dismissal.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideKeyboard(getCurrentFocus());
            }
        });
    }

    @Override
    public void dismiss() {
        // Hides the keyboard while the focused field is still reachable through getCurrentFocus,
        // before the window goes away.
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_webdav_server);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.add_webdav_server);
        primaryButton = findViewById(R.id.iv_primary_button);
        primaryButton.setImageResource(R.drawable.ic_done);
        primaryButton.setVisibility(View.VISIBLE);

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the done button does nothing and the dialog stays open.
                if (null != callback) {
                    callback.onConfirm(WebDavDialog.this);
                }
            }
        });

        urlInput = findViewById(R.id.et_url);
        accountNameInput = findViewById(R.id.et_account_name);
        passwordInput = findViewById(R.id.et_password);

        // Posted so the keyboard request runs after onCreate has finished.
        post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(urlInput);
            }
        });
    }

    /**
     * Each getter returns the field's live Editable, so later edits show through; callers that
     * need a fixed value should call toString. The getters need onCreate to have run, because the
     * fields are null before it.
     */
    public CharSequence getAccountName() {
        return accountNameInput.getText();
    }

    public CharSequence getPassword() {
        return passwordInput.getText();
    }

    public CharSequence getUrl() {
        return urlInput.getText();
    }

    /**
     * Checks the URL, then the account name, then the password, and focuses and scrolls to the
     * first empty one. For example, with the URL filled and the account name empty, focus goes to
     * the account field. When all three are filled nothing changes.
     */
    public void focusFirstEmptyField() {
        if (TextUtils.isEmpty(urlInput.getText())) {
            urlInput.requestFocus();
            LayoutUtils.scrollToView(urlInput.getParent());
        } else if (TextUtils.isEmpty(accountNameInput.getText())) {
            accountNameInput.requestFocus();
            LayoutUtils.scrollToView(accountNameInput.getParent());
        } else if (TextUtils.isEmpty(passwordInput.getText())) {
            passwordInput.requestFocus();
            LayoutUtils.scrollToView(passwordInput.getParent());
        }
    }

    /**
     * Stores a raw callback unchecked; it must accept a WebDavDialog in onConfirm.
     */
    @SuppressWarnings("unchecked")
    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }
}
