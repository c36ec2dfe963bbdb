/*
 * A card dialog that lists the premium features and offers two buttons. "Not now" only closes it.
 * "Learn more" closes it and opens the purchase screen.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlanix.writer.R;

import app.util.PremiumManager;
import app.widget.InsetCardDialog;

public class PremiumDialog extends InsetCardDialog {

    public PremiumDialog(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_premium);

        TextView featuresView = findViewById(R.id.tv_features);
        // The multi-line feature string is joined into one line. Each line separator is replaced
        // by the comma string and the period string is appended, so the lines "A" and "B" become
        // "A", then the comma string, then "B", then the period string.
        featuresView.setText(getString(R.string.premium_features).replace(System.lineSeparator(), getString(R.string.comma)));
        featuresView.append(getString(R.string.period));

        TextView negativeButton = findViewById(R.id.button_negative);
        negativeButton.setText(getString(R.string.not_now));
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView positiveButton = findViewById(R.id.button_positive);
        positiveButton.setText(getString(R.string.learn_more));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the purchase screen opens, so it is gone when the user
                // comes back.
                dismiss();
                PremiumManager.showPurchaseScreen(getContext());
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
