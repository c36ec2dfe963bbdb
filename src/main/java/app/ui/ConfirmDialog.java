/*
 * Builds a non-cancelable confirmation card. Its title, message and up to three button labels are
 * stored through setters and applied only in onCreate, so setter calls made after the dialog is
 * created do not change the views already built. Each button click goes to the callback's matching
 * method, and any exception it throws is logged. No button closes the dialog itself, so dismissing
 * is left to the callback.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.callback.DialogCallback;
import app.log.Logger;
import app.widget.InsetCardDialog;

import com.ixlanix.writer.R;

public class ConfirmDialog extends InsetCardDialog {

    private CharSequence title;
    private CharSequence message;
    private CharSequence negativeText;
    private CharSequence positiveText;
    private CharSequence neutralText;

    private boolean hideNegative;

    private DialogCallback<ConfirmDialog> callback;

    public ConfirmDialog(Context context) {
        super(context);

        // Both back press and outside taps are disabled, so the user has to choose one of the
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setCallback(DialogCallback<ConfirmDialog> callback) {
        this.callback = callback;
    }

    public void setMessageRes(@StringRes int textResId) {
        message = getContext().getString(textResId);
    }

    public void setNegativeText(String text) {
        negativeText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_confirm);

        TextView titleView = findViewById(R.id.tv_title);
        // An unset or empty title keeps whatever text the layout supplies.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        TextView messageView = findViewById(R.id.tv_message);
        // With no message the view is removed from the layout (GONE) instead of leaving an empty
        // gap between title and buttons.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }

        TextView neutralButton = findViewById(R.id.button_neutral);
        neutralButton.setText(neutralText);
        // The neutral button appears only when neutral text was given. Its click handler is
        // attached either way, but a hidden button cannot be tapped.
        neutralButton.setVisibility(TextUtils.isEmpty(neutralText) ? View.GONE : View.VISIBLE);
        neutralButton.setOnClickListener(v -> {
            if (callback != null) {
                try {
                    callback.onNeutral(this);
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            }
        });

        TextView negativeButton = findViewById(R.id.button_negative);
        // Empty negative text keeps the layout's label, so setNegativeText("") behaves the same as
        // never calling it.
        negativeButton.setText(TextUtils.isEmpty(negativeText) ? negativeButton.getText() : negativeText);
        negativeButton.setVisibility(hideNegative ? View.GONE : View.VISIBLE);
        negativeButton.setOnClickListener(v -> {
            if (callback != null) {
                try {
                    // The negative button maps to onCancel, not to a separate negative method.
                    callback.onCancel(this);
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            }
        });

        TextView positiveButton = findViewById(R.id.button_positive);
        // The positive button is never hidden; only its label can be replaced.
        positiveButton.setText(TextUtils.isEmpty(positiveText) ? positiveButton.getText() : positiveText);
        positiveButton.setOnClickListener(v -> {
            if (callback != null) {
                try {
                    callback.onConfirm(this);
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            }
        });
    }

    public void setNeutralText(String text) {
        neutralText = text;
    }

    public void setPositiveText(String text) {
        positiveText = text;
    }

    public void setNegativeHidden(boolean hidden) {
        hideNegative = hidden;
    }

    public void setTitleText(String text) {
        title = text;
    }

    public void setMessage(CharSequence text) {
        message = text;
    }

    /**
     * Both setTitle overrides only store the title for onCreate and do not call the base
     * implementation, so the title ends up in the card's own text view.
     */
    @Override
    public void setTitle(@StringRes int resId) {
        title = getContext().getString(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }
}
