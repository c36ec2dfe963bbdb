/*
 * Sets up a rating prompt on the DialogTranslucent style whose controls all close it first.
 * Opening the store listing is left to IntentLauncher. Whether back presses or outside taps cancel
 * it is left to InsetCardDialog, since this class sets neither.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.IntentLauncher;
import app.widget.InsetCardDialog;

import com.ixlanix.writer.R;

/**
 * Prompts people to rate this application. The left button dismisses this
 * prompt, and the stars and the right button dismiss it and open the app's
 * store page.
 */
public class RateUsDialog extends InsetCardDialog {
    public RateUsDialog(Context context) {
        super(context, R.style.DialogTranslucent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate_us);

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.rate_us);

        ImageView stars = findViewById(R.id.iv_stars);
        stars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the store is opened, so the prompt is already closed
                // whichever control was used. getContext stays usable after dismissing because the
                // dialog keeps its context.
                dismiss();
                IntentLauncher.openStoreForOwnApp(getContext());
            }
        });

        TextView leftButton = findViewById(R.id.button_negative);
        leftButton.setText(getString(R.string.not_now));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView rightButton = findViewById(R.id.button_positive);
        rightButton.setText(getString(R.string.ok));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two steps as the stars, so both controls behave identically.
                dismiss();
                IntentLauncher.openStoreForOwnApp(getContext());
            }
        });
    }
}
