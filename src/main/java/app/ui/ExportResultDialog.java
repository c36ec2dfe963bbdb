/*
 * Shows the result of an export for a file URI that must be set through setFileUri before the
 * dialog is created. It displays the decoded path, adds a tappable preview when the file is an
 * image, and offers buttons to open the file, share it or just close. A check-mark animation
 * starts shortly after the window gains focus. Once it ends, the animation view is disabled so
 * later focus changes do not replay it. Open and Share each launch their intent and then dismiss.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.file.MimeTypes;
import app.util.IntentLauncher;
import app.widget.BaseBottomSheetDialog;

import com.ixlanix.writer.R;

public class ExportResultDialog extends BaseBottomSheetDialog {

    private Uri fileUri;
    private ImageView animationView;
    private ImageView coverView;
    private TextView pathView;
    private TextView messageView;
    private ImageView primaryButton;
    private TextView titleView;

    /**
     * Read only in onWindowFocusChanged, where half of it is used as the start delay: 500 / 2 =
     * 250 ms.
     */
    private long animationDelay = 500;
    private TextView positiveButton;
    private TextView negativeButton;

    public ExportResultDialog(Context context) {
        super(context);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_export_result);
        titleView = findViewById(R.id.tv_title);
        // INVISIBLE rather than GONE, so the title keeps its space in the layout without showing
        // text.
        titleView.setVisibility(View.INVISIBLE);

        // The preview card is made visible only when the URI's type matches an image. Otherwise it
        // keeps whatever visibility the layout gives it.
        if (MimeTypes.matches(getContext(), fileUri, MimeTypes.MediaType.IMAGE)) {
            findViewById(R.id.card_view).setVisibility(View.VISIBLE);
            coverView = findViewById(R.id.iv_cover);
            coverView.setImageURI(fileUri);
            coverView.setOnClickListener(v -> {
                IntentLauncher.openUri(v.getContext(), fileUri);
            });
        }

        animationView = findViewById(R.id.iv_animation);
        pathView = findViewById(R.id.tv_path);
        // Decoding the encoded path turns escapes back into readable characters, e.g.
        // "/Documents/my%20notes.pdf" is shown as "/Documents/my notes.pdf".
        pathView.setText(Uri.decode(fileUri.getEncodedPath()));
        messageView = findViewById(R.id.tv_message);
        messageView.setVisibility(View.GONE);

        primaryButton = findViewById(R.id.iv_primary_button);
        primaryButton.setImageResource(R.drawable.ic_dismiss);
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        positiveButton = findViewById(R.id.button_positive);
        positiveButton.setText(getStringRes(R.string.open));
        positiveButton.setOnClickListener(v -> {
            IntentLauncher.openUri(v.getContext(), fileUri);
            dismiss();
        });

        negativeButton = findViewById(R.id.button_negative);
        negativeButton.setText(getStringRes(R.string.share));
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(v -> {
            IntentLauncher.shareFile(v.getContext(), fileUri);
            dismiss();
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The view's enabled flag records whether the animation has finished. It stays true until
        // onAnimationEnd runs, so only focus gains before that schedule a run.
        if (hasFocus && animationView.isEnabled()) {
            animationView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A new drawable is created for each scheduled run instead of reusing one.
                    AnimatedVectorDrawableCompat drawable =
                            AnimatedVectorDrawableCompat.create(getContext(), R.drawable.animated_done);
                    drawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            animationView.setEnabled(false);
                        }
                    });

                    animationView.setImageDrawable(drawable);
                    drawable.start();
                }
            }, animationDelay / 2);
        }
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }
}
