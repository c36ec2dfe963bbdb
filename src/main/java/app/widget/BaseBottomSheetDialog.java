/*
 * Base for bottom-sheet dialogs built on the Material BottomSheetDialog. The constructor makes the
 * sheet cancelable and installs a show listener. onCreate styles the window, and
 * onAttachedToWindow restyles the sheet container and its toolbar. The expanded flag, set through
 * setExpanded before the dialog is shown, makes the show listener open the sheet at full display
 * height. The other methods are helpers for subclasses that route context calls, view posting,
 * receiver registration and activity launches through try blocks, so a failure is logged by Logger
 * instead of thrown.
 */
package app.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixlanix.writer.R;

import app.anim.AnimationHelper;
import app.data.ThemeUtils;
import app.util.StringUtils;
import app.log.Logger;

public abstract class BaseBottomSheetDialog extends BottomSheetDialog {

    /**
     * Written in onCreate with the full class name of the concrete subclass; being static, it
     * holds the name of whichever dialog was created most recently, shared by all instances.
     */
    public static String className;

    /**
     * Read only inside the show listener, so a change made after the dialog is shown has no effect
     * until the next show.
     */
    private boolean expanded;

    public BaseBottomSheetDialog(@NonNull Context context) {
        super(context);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // With dismiss animation off, dismiss closes the dialog at once instead of first sliding
        // the sheet down.
        setDismissWithAnimation(false);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (expanded) {
                    DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                    // Raising the peek height to the full display height means even the collapsed
                    // state shows the whole sheet; the state is then forced to expanded.
                    getBehavior().setPeekHeight(displayMetrics.heightPixels);
                    setSheetState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    /**
     * With alpha true the given drawable becomes the background and is faded in; with alpha false
     * bg is ignored and a transparent color is set instead.
     */
    public void applyBackground(Drawable bg, boolean alpha, View view) {
        if (alpha) {
            view.setBackground(bg);
            AnimationHelper.fadeInDrawables(bg);
        } else {
            view.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Builds a two-line title. The text is appended first and given the tertiary color, normal
     * style and 0.8 size; then the separator and title are inserted in front of it and only the
     * title is made bold. Because the spans are exclusive at both ends, inserting at index 0
     * shifts them along with the text instead of stretching them over the title. Example: a
     * 4-character title and a 7-character text with an s-character separator leave bold on 0..4
     * and the small tertiary spans on 4+s..11+s. On any exception the partly built text is still
     * returned.
     */
    public Spannable buildSpannableTitle(Context context, CharSequence title, CharSequence text) {
        int length;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        try {
            builder.append(text);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeUtils.getColorAttr(context, R.attr.textColorTertiary));
            builder.setSpan(colorSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
            builder.setSpan(styleSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.8f);
            builder.setSpan(relativeSizeSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.insert(0, StringUtils.lineSeparator).insert(0, title);

            length = title.length();
            styleSpan = new StyleSpan(Typeface.BOLD);
            builder.setSpan(styleSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception ex) {
            Logger.error(ex);
        }
        return builder;
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public String getStringRes(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Queues the runnable on the decor view's handler with zero delay, so it runs after the
     * current UI work rather than inside this call.
     */
    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        try {
            // Any exception here is logged and the runnable is not queued.
            getWindow().getDecorView().postDelayed(runnable, delayMillis);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Registration goes through the dialog's context; a failure is only logged, so callers get no
     * signal that the receiver was not registered.
     */
    public void registerReceiver(@Nullable BroadcastReceiver receiver, @NonNull IntentFilter filter) {
        try {
            getContext().registerReceiver(receiver, filter);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public void setExpanded(boolean enabled) {
        this.expanded = enabled;
    }

    public void setSheetState(int state) {
        try {
            // design_bottom_sheet is the Material library's sheet container;
            // BottomSheetBehavior.from throws if that view does not carry the behavior, and the
            // exception is logged.
            FrameLayout layout = findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(layout);
            behavior.setState(state);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Launches from the dialog's context with fade_in as the enter animation and fade_out as the
     * exit animation; a launch failure, such as no matching activity, is logged.
     */
    public void startActivityWithFade(Intent intent) {
        try {
            int enterAnim = R.anim.fade_in;
            int exitAnim = R.anim.fade_out;
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(getContext(), enterAnim, exitAnim);
            ContextCompat.startActivity(getContext(), intent, compat.toBundle());
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            // Android throws when the receiver was never registered; that exception is logged
            // rather than passed on.
            getContext().unregisterReceiver(receiver);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            FrameLayout layout = findViewById(R.id.design_bottom_sheet);
            // The container gets its background before the toolbar lookup, so a layout without
            // material_toolbar still gets the sheet shape; the null toolbar then fails at
            // setOutlineProvider, and only that step is lost.
            layout.setBackgroundResource(R.drawable.shape_bottom_sheet);

            View toolbar = findViewById(R.id.material_toolbar);
            ViewOutlineProvider provider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // empty outline: the toolbar casts no shadow
                }
            };
            toolbar.setOutlineProvider(provider);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getClass returns the concrete subclass, so className names the subclass, not this base.
        className = getClass().getName();
        super.onCreate(savedInstanceState);
        try {
            Window window = getWindow();
            // The translucent status and navigation flags are cleared because the transparent bar
            // colors set below take effect only on windows without those flags.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            WindowManager.LayoutParams params = window.getAttributes();
            // Custom window enter and exit animations; dimAmount 0.3, on a 0 to 1 scale, sets how
            // strongly FLAG_DIM_BEHIND darkens the content behind.
            params.windowAnimations = R.style.DialogSlideAnimation;
            params.alpha = 1.0f;
            params.dimAmount = 0.3f;
            window.setAttributes(params);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
