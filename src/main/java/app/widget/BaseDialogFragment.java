/*
 * Base for full-screen, non-cancelable dialog fragments. onCreate marks the fragment
 * non-cancelable, and onCreateDialog builds a plain Dialog with the translucent dialog theme that
 * ignores back presses and outside touches. onStart runs once the dialog exists and stretches its
 * window across the whole screen with a transparent, undimmed background. Dismissal passes through
 * onDismiss, which forwards to an optional listener and logs any exception the listener throws.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlanix.writer.R;

import app.log.Logger;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Static and set in onCreate to the subclass's simple name, so it reflects the fragment
     * created most recently.
     */
    public static String className;

    private DialogInterface.OnDismissListener onDismissListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        className = getClass().getSimpleName();

        // With the fragment non-cancelable, back presses and outside touches do not dismiss it;
        // only explicit dismiss calls close it.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.DialogTranslucent);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The fragment's own dismiss handling runs first; the extra listener is called afterwards
        // and cannot stop it.
        super.onDismiss(dialog);
        if (this.onDismissListener != null) {
            try {
                this.onDismissListener.onDismiss(dialog);
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // The dialog's window is styled only after super.onStart; if getDialog returns null,
            // the exception is logged and no styling is applied.
            Window window = getDialog().getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // FLAG_LAYOUT_NO_LIMITS together with the translucent bar flags lets the content
            // extend under the status and navigation bars.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Dimming is removed so nothing darkens behind the transparent full-screen window.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            WindowManager.LayoutParams params = window.getAttributes();
            // Adds this flag to the flags set above and the window's own.
            params.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            window.setAttributes(params);

        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }
}
