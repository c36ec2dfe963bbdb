/*
 * Shows a card dialog that back presses and outside taps cannot close, so only its two buttons end
 * it. Accepting stores a true agreement flag in Preferences and dismisses the dialog. Refusing
 * stores a different flag and ends the application through BaseApplication.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.log.Logger;
import app.prefs.Preferences;
import app.widget.InsetCardDialog;

import com.ixlanix.writer.R;
import com.ixlanix.writer.application.BaseApplication;

/**
 * The dialog that shows the information about user's agreements.
 */
public class AgreementDialog extends InsetCardDialog {
    private TextView titleView;
    private TextView agreementView;
    private TextView refuseButton;
    private TextView acceptButton;

    public AgreementDialog(Context context) {
        super(context);
        // Both cancel paths are turned off so the dialog cannot be closed without a recorded
        // choice.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Dialog.getWindow can return null, and the flag call can fail. Either error is logged
        // rather than thrown, so the dialog still appears, just without the dim.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreements);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.user_agreements));

        agreementView = findViewById(R.id.tv_agreement);
        // LinkMovementMethod makes any link spans in the agreement text respond to taps.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());

        refuseButton = findViewById(R.id.button_negative);
        refuseButton.setText(R.string.refuse);
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before exiting, because exit ends the process and nothing
                // after it can be relied on.
                Preferences.putBoolean("key_first_tap_prompt", true);
                BaseApplication.getInstance().exit();
            }
        });

        acceptButton = findViewById(R.id.button_positive);
        acceptButton.setText(R.string.accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the accept path writes this flag; refusing leaves it as it was.
                Preferences.putBoolean("key_AGREE_privacy_policy", true);
                dismiss();
            }
        });
    }
}
