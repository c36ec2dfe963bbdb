/*
 * Bottom sheet where the user writes a subject and a body for feedback sent by email. The send
 * button checks both fields in order. The first empty one gets focus and is scrolled into view.
 * Only when both contain text are they passed to IntentLauncher.sendFeedbackEmail, after which the
 * sheet closes. Each time window focus changes, the sheet is set to fully expanded.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.IntentLauncher;
import app.util.LayoutUtils;
import app.widget.BaseBottomSheetDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixlanix.writer.R;

public class FeedbackDialog extends BaseBottomSheetDialog {

    private TextView titleView;
    private ImageView primaryButton;
    private ImageView secondaryButton;
    private EditText titleInput;
    private EditText contentInput;

    public FeedbackDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_feedback);

        titleView = findViewById(R.id.tv_title);
        // Creating the typeface with NORMAL keeps the layout's font family but drops any bold or
        // italic style.
        titleView.setTypeface(Typeface.create(titleView.getTypeface(), Typeface.NORMAL));
        titleView.setText(buildSpannableTitle(getContext(),
                getStringRes(R.string.send_feedback), "feedback@mail.example"));

        primaryButton = findViewById(R.id.iv_primary_button);
        primaryButton.setImageResource(R.drawable.ic_send);
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setOnClickListener(v -> {
            final Editable title = titleInput.getText();
            final Editable body = contentInput.getText();
            // The subject is checked before the body, so when both are empty the subject field
            // gets focus first.
            if (TextUtils.isEmpty(title)) {
                titleInput.requestFocus();
                LayoutUtils.scrollToView(titleInput.getParent());
            } else if (TextUtils.isEmpty(body)) {
                contentInput.requestFocus();
                LayoutUtils.scrollToView(contentInput.getParent());
            } else {
                IntentLauncher.sendFeedbackEmail(getContext(), String.valueOf(title), String.valueOf(body));
                dismiss();
            }
        });

        secondaryButton = findViewById(R.id.iv_secondary_button);
        secondaryButton.setImageResource(R.drawable.ic_clear);
        // The clear button starts hidden; its listener is attached so it works if the button is
        // shown.
        secondaryButton.setVisibility(View.GONE);
        secondaryButton.setOnClickListener(v -> {
            titleInput.setText("");
            contentInput.setText("");
        });

        titleInput = findViewById(R.id.et_title);
        titleInput.requestFocus();
        contentInput = findViewById(R.id.et_content);
        // A scrolling movement method lets a long body scroll inside the field.
        contentInput.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both gaining and losing focus, so the sheet is pushed back to the expanded state
        // each time.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
