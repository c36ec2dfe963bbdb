/*
 * Base dialog that shows its content as an inset rounded card on a transparent window.
 * setContentView gives the content view a generated id and paints a rounded, surface-colored
 * background whose insets and elevation depend on the screen. onAttachedToWindow sizes, places and
 * dims the window. Between onStart and onStop a global layout listener watches the configuration
 * orientation; when it changes, the listener repaints the card background on the next loop turn
 * and finds the content again through the same generated id.
 */
package app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.ViewCompat;

import com.ixlanix.writer.R;

import app.data.ThemeUtils;
import app.log.Logger;
import app.util.LayoutUtils;

public abstract class InsetCardDialog extends AppCompatDialog {

    /**
     * Bottom padding for the decor view when the window sits at the bottom: dp_24 on tablets,
     * dp_32 on other large screens, 0 otherwise.
     */
    private int bottomPadding;

    private int contentViewId;

    private boolean fullscreen;

    private int gravity = Gravity.CENTER;

    /**
     * Compares against the orientation recorded in onCreate; only a change triggers any work, so
     * ordinary layout passes cost one comparison.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int screenOrientation = getContext().getResources().getConfiguration().orientation;
            if (orientation != screenOrientation) {
                orientation = screenOrientation;
                // The repaint is posted rather than done inside the layout callback, so it runs
                // after the current layout pass.
                post(new Runnable() {
                    @Override
                    public void run() {
                        View contentView = findViewById(contentViewId);
                        applyRoundedBackground(contentView, ThemeUtils.getColorAttr(getContext(), R.attr.colorSurface));
                    }
                });
            }
        }
    };

    private int orientation;

    public InsetCardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Tablet is tested first, so a device that counts as both tablet and large screen gets the
        // dp_24 value.
        if (LayoutUtils.isTablet(getContext())) {
            bottomPadding = getResources().getDimensionPixelSize(R.dimen.dp_24);
        } else if (LayoutUtils.isLargeScreen(getContext())) {
            bottomPadding = getResources().getDimensionPixelSize(R.dimen.dp_32);
        }
    }

    private void applyRoundedBackground(View view, int color) {
        int elevation = getResources().getDimensionPixelSize(R.dimen.dialog_elevation);
        int radius = getResources().getDimensionPixelSize(R.dimen.radius);
        InsetDrawable drawable;

        // Insets scale with the elevation: tablets get ten times the elevation on the sides, other
        // devices twice, and both get four times at the bottom. Example: with an elevation of 4
        // px, tablets inset 40, 8, 40, 16 and other devices 8, 8, 8, 16 (left, top, right,
        // bottom).
        if (LayoutUtils.isTablet(getContext())) {

            drawable = new InsetDrawable(createRoundedDrawable(color, (float) radius),
                    elevation * 10, elevation * 2, elevation * 10, elevation * 4);

            view.setBackground(drawable);
        } else {

            int px2 = elevation * 2;
            drawable = new InsetDrawable(createRoundedDrawable(color, (float) radius),
                    px2, px2, px2, elevation * 4);

            view.setBackground(drawable);
        }
        // Applied through ViewCompat, which has no effect on platforms without view elevation.
        ViewCompat.setElevation(view, elevation);
    }

    public InsetCardDialog(@NonNull Context context) {
        this(context, R.style.DialogTranslucent);
    }

    /**
     * Plain rectangle with a uniform corner radius and a solid fill.
     */
    public GradientDrawable createRoundedDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        try {
            Window window = getWindow();
            window.getDecorView().postDelayed(runnable, delayMillis);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Full width, with the height wrapped to the card and placed by gravity, which starts
            // as CENTER.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(gravity);

            // When fullscreen is false the flag is set, so the window does not interact with the
            // input method and can sit above it; when fullscreen is true the flag is cleared.
            if (fullscreen) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }

            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1.0f;
            // Dim level 0.4, on a 0 to 1 scale, for the content behind the window.
            params.dimAmount = 0.4f;
            window.setAttributes(params);

            if (Gravity.CENTER == gravity) {
                // centered: no extra bottom padding
            } else if (Gravity.BOTTOM == gravity) {
                // Only bottom-anchored windows on tablets or large screens get padding, which
                // lifts the card bottomPadding pixels off the screen edge; centered windows and
                // other devices get none.
                if (LayoutUtils.isTablet(getContext())) {
                    View decorView = window.getDecorView();
                    decorView.setPaddingRelative(0, 0, 0, bottomPadding);
                } else if (LayoutUtils.isLargeScreen(getContext())) {
                    View decorView = window.getDecorView();
                    decorView.setPaddingRelative(0, 0, 0, bottomPadding);
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView copies this id onto the content view, and the layout listener later looks
        // the view up by it.
        this.contentViewId = View.generateViewId();
        // Baseline for the layout listener's orientation check.
        this.orientation = getContext().getResources().getConfiguration().orientation;
    }

    @Override
    protected void onStart() {
        super.onStart();

        Window window = getWindow();
        View view = window.getDecorView();

        // Paired with the removal in onStop, so the listener is active only while the dialog is
        // started.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Window window = getWindow();
        View view = window.getDecorView();

        view.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
    }

    @Override
    public void setContentView(int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the root layout parameters from the XML are not applied;
        // the view then goes through the View overload to get its id and background.
        View view = inflater.inflate(layoutResId, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        view.setId(this.contentViewId);

        // Applying the background here gives every content view the card look, whichever
        // setContentView overload is used.
        applyRoundedBackground(view, ThemeUtils.getColorAttr(getContext(), R.attr.colorSurface));
    }
}
