/*
 * A dialog fragment that shows an indeterminate spinner or a determinate bar and can finish with a
 * done animation that closes it. onCreateView inflates and tints both bars and applies the stored
 * max and progress. onActivityCreated then sets up the window and, from the indeterminate flag,
 * picks which bar is visible. Because of that order, setIndeterminate only takes effect if called
 * before the activity callback runs. Every close path allows state loss and logs exceptions, and
 * show and showNow first remove any fragment with the same tag.
 */
package app.ui;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.ixlanix.writer.R;

import app.data.ThemeUtils;
import app.log.Logger;

public class ProgressDialog extends DialogFragment {

    private boolean indeterminate;
    private ProgressBar indeterminateBar;
    private ProgressBar progressBar;
    /**
     * These are applied in onCreateView, and only when positive.
     */
    private int currentProgress;
    private int maxProgress;
    private View rootView;
    private ImageView animationView;

    public void dismiss() {
        // Closing is skipped when the fragment is not added, and exceptions are logged.
        if (isAdded())
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                Logger.error(e);
            }
    }

    /**
     * A rounded shape wrapped in a horizontal ClipDrawable anchored at the start. A progress bar
     * sets its level to draw only the filled share from the start edge. If building it fails, a
     * flat color drawable is returned instead.
     */
    public Drawable createRoundedDrawable(@ColorInt int color, float radius) {
        try {
            GradientDrawable shape = new GradientDrawable();
            shape.setStroke(0, 0);
            shape.setColor(color);
            shape.setCornerRadius(radius);
            shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            return new ClipDrawable(shape, Gravity.START, ClipDrawable.HORIZONTAL);
        } catch (Exception e) {
            return new ColorDrawable(color);
        }
    }


    public void showDone() {
        // This does nothing unless the fragment is added. Both bars are hidden and the image view
        // shown.
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            indeterminateBar.setVisibility(View.GONE);

            animationView.setVisibility(View.VISIBLE);

            // The animation is built in a post on the image view, so it starts after the view is
            // visible. When it ends, a 500 ms delay runs before the dialog closes itself.
            animationView.post(new Runnable() {
                public void run() {
                    AnimatedVectorDrawableCompat animatedVectorDrawable = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.animated_done);
                    animatedVectorDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            animationView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The fragment may already be gone by now, so the
                                        // exception is logged and not raised.
                                        dismissAllowingStateLoss();
                                    } catch (Exception e) {
                                        Logger.error(e);
                                    }
                                }
                            }, 500);
                        }
                    });
                    animationView.setImageDrawable(animatedVectorDrawable);
                    animatedVectorDrawable.start();
                }
            });

        }
    }


    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        // Neither an outside touch nor the back key closes the dialog. It closes only through
        // dismiss or showDone.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        try {
            final Window window = getDialog().getWindow();

            // The window gets no dim and a transparent background, so only the layout's own
            // content is drawn. It is laid out full width and centred.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1.0f;
            // The width is set again in pixels from the display metrics, on top of MATCH_PARENT.
            params.width = dm.widthPixels;
            // Added to the window's flags, which stay.
            params.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            window.setAttributes(params);

        } catch (Exception e) {
            Logger.error(e);
        }


        // manage progress bar

        if (indeterminate) {
            // onCreateView has already run, so both bars exist here, and the flag picks the
            // visible one.
            progressBar.setVisibility(View.GONE);
            indeterminateBar.setVisibility(View.VISIBLE);
        } else {
            indeterminateBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.dialog_progress, viewGroup, false);

        indeterminateBar = rootView.findViewById(R.id.progress_bar_indeterminate);
        progressBar = rootView.findViewById(R.id.progress_bar);
        animationView = rootView.findViewById(R.id.iv_animation);

        try {
            // Tinting depends on the API level. From Lollipop on, tint lists are used. On Jelly
            // Bean up to Lollipop, rounded clip drawables are used. Older levels get flat colors.
            // If anything fails, the bar falls back to black on white.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                indeterminateBar.setIndeterminateTintList(ColorStateList.valueOf(ThemeUtils.getColorAttr(getContext(), R.attr.colorAccent)));
                progressBar.setProgressTintList(ColorStateList.valueOf(ThemeUtils.getColorAttr(getContext(), R.attr.colorAccent)));

                progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                progressBar.setSecondaryProgressTintList(ColorStateList.valueOf(ThemeUtils.getColorAttr(getContext(), R.attr.colorOnBackground)));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                indeterminateBar.setProgressDrawable(new ColorDrawable(ThemeUtils.getColorAttr(getContext(), R.attr.colorAccent)));

                progressBar.setBackground(createRoundedDrawable(Color.WHITE, getResources().getDimensionPixelSize(R.dimen.dp_2)));
                progressBar.setProgressDrawable(createRoundedDrawable(ThemeUtils.getColorAttr(getContext(), R.attr.colorAccent), getResources().getDimensionPixelSize(R.dimen.dp_2)));
            } else {
                indeterminateBar.setProgressDrawable(new ColorDrawable(ThemeUtils.getColorAttr(getContext(), R.attr.colorAccent)));
                progressBar.setProgressDrawable(new ColorDrawable(ThemeUtils.getColorAttr(getContext(), R.attr.colorAccent)));

                progressBar.setBackgroundColor(Color.WHITE);
            }
        } catch (Exception e) {
            progressBar.setProgressDrawable(new ColorDrawable(Color.BLACK));
            progressBar.setBackgroundColor(Color.WHITE);
        }


        // Zero keeps the values defined by the layout.
        if (maxProgress > 0) {
            progressBar.setMax(maxProgress);
        }

        if (currentProgress > 0) {
            progressBar.setProgress(currentProgress);
        }

        return rootView;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            // An existing fragment with the same tag is removed with commitNow, so it is gone
            // before the new one is added and at most one shows per tag. Any failure is logged,
            // and the dialog is then not shown.
            Fragment prev = fragmentManager.findFragmentByTag(tag);
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commitNowAllowingStateLoss();
            }

            super.show(fragmentManager, tag);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void showNow(FragmentManager fragmentManager, String tag) {
        try {
            // This is the same replace step as in show, before the synchronous showNow.
            Fragment prev = fragmentManager.findFragmentByTag(tag);
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commitNowAllowingStateLoss();
            }
            super.showNow(fragmentManager, tag);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
