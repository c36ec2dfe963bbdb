/*
 * Shows purchase instructions for an activation code with three actions: copy a fixed payment
 * account, close, or copy the account and open a fixed payment app. The message must be supplied
 * with setMessage before the dialog is first shown, because onCreate copies it into the
 * description view only once. Tapping outside does not close the dialog, but the back action does.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import app.log.Logger;
import app.util.AppInfo;
import app.util.ClipboardUtils;
import app.widget.InsetCardDialog;

import com.ixlanix.writer.R;

public class PurchaseDialog extends InsetCardDialog {

    private CharSequence message;

    public PurchaseDialog(Context context) {
        super(context);
        // Outside touches are ignored so a stray tap cannot lose the instructions, while
        // setCancelable(true) still lets back close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_purchase_activation_code);

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.purchase_activation_code));
        final TextView instructionView = findViewById(R.id.tv_description);
        // Shows whatever message was set before creation; it is null if setMessage was never
        // called.
        instructionView.setText(message);

        TextView neutralButton = findViewById(R.id.button_neutral);
        neutralButton.setText(getString(R.string.copy_alipay_account));
        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                // Copies the account, gives haptic feedback for the default duration and shows the
                // done popup centred over the description as confirmation.
                ClipboardUtils.copyToClipboard(getContext(), "contact@studios.example");
                AppInfo.vibrate(AppInfo.defaultVibrateMillis);
                DoneAnimationPopup popup = new DoneAnimationPopup(getContext());
                popup.showAtLocation(instructionView, Gravity.CENTER, 0, 0);
            }
        });

        TextView negativeButton = findViewById(R.id.button_negative);
        negativeButton.setText(getString(R.string.not_now));
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                dismiss();
            }
        });

            TextView positiveButton = findViewById(R.id.button_positive);
        positiveButton.setText(getString(R.string.purchase_now));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                // Dismisses and copies the account before launching, so the account is already on
                // the clipboard even if the launch fails.
                dismiss();
                ClipboardUtils.copyToClipboard(getContext(), "contact@studios.example");
                try {
                    final String packageName = "com.eg.android.AlipayGphone";
                    PackageManager pm = getContext().getPackageManager();
                    // Looks up the fixed package's launcher intent. Any exception from this lookup
                    // or from the launch is caught and logged, leaving the user with only the
                    // copied account.
                    Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
                    ContextCompat.startActivity(
                            getContext(),
                            launchIntent,
                            ActivityOptionsCompat.makeCustomAnimation(
                                    getContext(),
                                    R.anim.fade_in,
                                    R.anim.fade_out)
                                    .toBundle());
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
    }

    /**
     * Takes effect only if called before onCreate runs; later calls do not update the text already
     * shown.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
    }
}
