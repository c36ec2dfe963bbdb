/*
 * Base activity that draws screens edge to edge behind transparent system bars, runs fade
 * animations on launch and recreate, and shares a collapsing toolbar, snackbar messages and a
 * progress dialog that any thread can call. Both setContentView overloads end in initViews, which
 * finds the app bar, the collapsing layout and the toolbar by id. The toolbar-title methods and
 * setToolbarTypeface therefore need a layout that holds those views and must run after it is set.
 * Each time the window gains focus, the inset sizes are read into statusBarHeight and
 * navigationBarHeight, and the app bar's elevation and scroll flags are set from the settings.
 */
package com.ixlanix.writer.base;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.ixlanix.writer.R;

import java.util.ArrayList;

import app.util.LayoutUtils;

import app.data.FontManager;
import app.data.ThemeManager;
import app.data.ThemeUtils;

import app.util3.AppSettings;

import app.ui.ProgressDialog;

import app.log.Logger;

public class ExtendedActivity extends AppCompatActivity {

    private boolean backNavigated;
    /**
     * One dialog per activity: show, hide and dismiss all act on this instance, and they post to
     * the main thread when called from another thread.
     */
    private ProgressDialog progressDialog = new ProgressDialog();
    /**
     * Both stay zero until the window first gains focus.
     */
    protected int statusBarHeight, navigationBarHeight;
    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolbar;
    protected Toolbar materialToolbar;
    protected ColorDrawable transparentBackground;
    /**
     * Static, so it is shared by every instance and holds the simple name of the activity attached
     * most recently; it serves as the log tag.
     */
    public static String className;

    /**
     * Runs on the UI thread, so any thread may call it. Nothing is shown when the layout has no
     * coordinator_layout view. With a non-empty action text the snackbar stays until it is
     * dismissed; with empty or null action text it lasts LENGTH_LONG and the listener is not
     * attached.
     */
    public void showSnackbar(final CharSequence message, final CharSequence actionMessage, final View.OnClickListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View viewParent = findViewById(R.id.coordinator_layout);
                if (viewParent != null) {
                    Snackbar snackbar = Snackbar.make(viewParent, message, Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(ThemeUtils.getColorAttr(ExtendedActivity.this, R.attr.colorAccent));
                    View view = snackbar.getView();
                    view.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.dp_16), getResources().getDimensionPixelSize(R.dimen.dp_16), getResources().getDimensionPixelSize(R.dimen.dp_16), getResources().getDimensionPixelSize(R.dimen.dp_16));
                    view.setBackgroundResource(R.drawable.shape_snackbar);
                    TextView textView = view.findViewById(R.id.snackbar_text);
                    textView.setTextColor(ThemeUtils.getColorAttr(ExtendedActivity.this, R.attr.textColorPrimary));
                    // Lifts the line limit so long messages wrap instead of being cut.
                    textView.setMaxLines(Integer.MAX_VALUE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManager.getFontSize(ExtendedActivity.this, R.attr.font_button));
                    if (!TextUtils.isEmpty(actionMessage)) {
                        ((TextView) view.findViewById(R.id.snackbar_action)).setAllCaps(false);
                        snackbar.setAction(actionMessage, listener);
                        snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                        ArrayList<View> views = new ArrayList<>();
                        // Finds the action view by matching its text; the first match gets the
                        // button selector background.
                        view.findViewsWithText(views, actionMessage, View.FIND_VIEWS_WITH_TEXT);
                        if (!views.isEmpty()) {
                            views.get(0).setBackgroundResource(R.drawable.selector_button);
                        }
                    }
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Skips both the set and the layout request when all four values already match, which avoids a
     * layout pass when the same insets arrive again.
     */
    protected void setPaddingIfChanged(View view, int left, int top, int right, int bottom) {
        if (view.getPaddingLeft() != left || view.getPaddingTop() != top || view.getPaddingRight() != right || view.getPaddingBottom() != bottom) {
            view.setPaddingRelative(left, top, right, bottom);
            view.requestLayout();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        className = getClass().getSimpleName();
    }

    /**
     * Finds the title view by matching the toolbar's current title text and animates its alpha
     * from 0 to 1 over 300 ms; if no view shows that text, nothing happens.
     */
    public void fadeInTitle(Toolbar toolbarLayout) {
        ArrayList<View> views = new ArrayList<>();
        toolbarLayout.findViewsWithText(views, toolbarLayout.getTitle(), View.FIND_VIEWS_WITH_TEXT);
        if (!views.isEmpty()) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(views.get(0), View.ALPHA, 0F, 1F);
            alpha.setDuration(300);
            alpha.start();
            views.clear();
        }
    }

    /**
     * Mirrors fadeInTitle with alpha going from 1 to 0. The view then stays invisible until
     * something sets its alpha again, such as setToolbarTitleWithAlpha.
     */
    public void fadeOutTitle(Toolbar toolbarLayout) {
        ArrayList<View> views = new ArrayList<>();
        toolbarLayout.findViewsWithText(views, toolbarLayout.getTitle(), View.FIND_VIEWS_WITH_TEXT);
        if (!views.isEmpty()) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(views.get(0), View.ALPHA, 1F, 0F);
            alpha.setDuration(300);
            alpha.start();
            views.clear();
        }
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * Calls showDone on the dialog rather than dismissing it. The call runs directly on the main
     * thread and is posted there from any other thread.
     */
    public void hideProgress() {
        if ((Looper.getMainLooper().getThread() == Thread.currentThread())) {
            progressDialog.showDone();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.showDone();
                }
            });
        }
    }

    /**
     * Closes the dialog directly on the main thread, or posts the close to that thread from any
     * other.
     */
    public void dismissProgress() {
        if ((Looper.getMainLooper().getThread() == Thread.currentThread())) {
            progressDialog.dismiss();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Both app_bar_layout and collapsing_layout must exist, because they are used without null
     * checks. With a translucent status bar, the app bar draws black at alpha 75 of 255, about
     * 29%, over the status bar.
     */
    public void initViews() {
        appBarLayout = findViewById(R.id.app_bar_layout);
        if (AppSettings.isTranslucentStatusBar()) {
            appBarLayout.setStatusBarForegroundColor(Color.argb(75, 0, 0, 0));
        }
        collapsingToolbar = findViewById(R.id.collapsing_layout);
        // The scrim is colorPrimary at alpha 245 of 255, which is nearly opaque.
        collapsingToolbar.setStatusBarScrimColor(ThemeUtils.getColorAttrWithAlpha(this, R.attr.colorPrimary, 245));
        collapsingToolbar.setScrimAnimationDuration(300);
        materialToolbar = findViewById(R.id.material_toolbar);
    }

    /**
     * Resolves the string and passes it to setToolbarTitle, which in turn calls
     * setToolbarTitleWithAlpha with alpha 1.
     */
    public Toolbar setToolbarTitleRes(int titleRes) {
        return setToolbarTitle(getString(titleRes));
    }

    public Toolbar setToolbarTitle(String title) {
        return setToolbarTitleWithAlpha(title, 1);
    }

    public Toolbar setToolbarTitleWithAlpha(String title, float alpha) {
        // Needs materialToolbar, which initViews sets when content is set. Each call installs it
        // again as the support action bar.
        setSupportActionBar(materialToolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (!TextUtils.isEmpty(title)) {
            ArrayList<View> views = new ArrayList<>();
            // The title view is found by its text, so an empty title skips the alpha and typeface
            // step.
            materialToolbar.findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT);
            if (!views.isEmpty()) {
                View view = views.get(0);
                view.setAlpha(alpha);
                setToolbarTypeface(view);
            }
        }
        // The arrow sets backNavigated and goes through onBackPressed, so subclass overrides of
        // onBackPressed also handle the toolbar arrow.
        materialToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backNavigated = true;
                onBackPressed();
            }
        });
        return materialToolbar;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A progress dialog restored after a configuration change is another instance than the
        // field, which hide and dismiss reach; it is closed so it can't stay on screen for good.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("ProgressDialog");
        if (restored instanceof ProgressDialog) {
            ((ProgressDialog) restored).dismiss();
        }
        // same styles are also applied in BaseApplication
        try {
            Resources.Theme theme = getTheme();
            theme.applyStyle(ThemeManager.getFontStyle(), true);
            theme.applyStyle(ThemeManager.getThemeStyle(), true);
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN lets content draw behind the status bar, so layouts must pad for
            // it themselves; the heights are measured in onWindowFocusChanged.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } catch (Exception e) {
            Logger.error(e);
        }
        transparentBackground = new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity itself is torn down.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Runs on every focus gain, so the heights and app bar settings refresh after returning from
     * another window. The two separate try blocks let the elevation setup run even when reading
     * the insets fails, for example when getRootWindowInsets returns null because the view is not
     * attached.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            try {
                WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
                // API 29 and lower read the system window inset, newer releases the status bar's.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    statusBarHeight = insets.getSystemWindowInsetTop();
                } else {
                    statusBarHeight = insets.getInsets(WindowInsets.Type.statusBars()).top;
                }
                // The stable bottom inset keeps its size even while the bars are hidden for a
                // time.
                navigationBarHeight = insets.getStableInsetBottom();
                Logger.info(className, "system status bar height is " + statusBarHeight + ", navigation bar height is " + navigationBarHeight);
            } catch (Exception e) {
                Logger.error(e);
            }
            try {
                setElevationNone();
                setAppBarScrolling(AppSettings.isScrollableToolbar());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Works like setToolbarTitle but replaces the up arrow with the given drawable; it skips the
     * title alpha and typeface step.
     */
    public Toolbar setToolbarTitleWithIcon(String title, @DrawableRes int drawable) {
        setSupportActionBar(materialToolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        materialToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backNavigated = true;
                onBackPressed();
            }
        });
        return materialToolbar;
    }

    /**
     * Posts on the decor view, so the runnable runs on the main thread after the messages already
     * queued.
     */
    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        try {
            getWindow().getDecorView().postDelayed(runnable, delayMillis);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Starts a new copy with the same intent and the fade animations, then finishes this one. The
     * new copy gets no saved instance state. BaseApplication.recreateAllActivities goes through
     * this path.
     */
    @Override
    public void recreate() {
        ContextCompat.startActivity(this, getIntent(), ActivityOptionsCompat.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out).toBundle());
        finish();
    }

    /**
     * Setting light to true asks for dark status bar icons. Only that one flag changes, so other
     * visibility bits, such as LAYOUT_FULLSCREEN from onCreate, are kept.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void setLightStatusBar(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int systemUiVisibility = decorView.getSystemUiVisibility();
                if (light) {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(systemUiVisibility);
            }
        }
    }

    @Override
    public void setContentView(int resId) {
        // Inflates with no parent so the layout passes through setContentView(View), which runs
        // initViews. Layout params on the XML root are therefore not applied.
        setContentView(LayoutInflater.from(this).inflate(resId, null));
    }

    /**
     * Needs a support action bar, which only the toolbar-title methods install.
     */
    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
    }

    public void setToolbarTypeface(View view) {
        Typeface typeface = FontManager.getTypeface(this);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface currentTypeface = textView.getTypeface();
            // Keeps the view's current bold or italic style while changing the family.
            int style = currentTypeface != null ? currentTypeface.getStyle() : Typeface.NORMAL;
            textView.setTypeface(FontManager.getTypeface(this), style);
        }
        // Both the collapsed and the expanded collapsing titles always use the bold variant of the
        // app font.
        collapsingToolbar.setCollapsedTitleTypeface(Typeface.create(typeface, Typeface.BOLD));
        collapsingToolbar.setExpandedTitleTypeface(Typeface.create(typeface, Typeface.BOLD));
    }

    /**
     * Every launch through this method or startActivityForResult uses the fade in and fade out
     * animations.
     */
    @Override
    public void startActivity(Intent intent) {
        ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out).toBundle());
    }

    /**
     * With scrolling on, the toolbar scrolls away and comes back on any downward scroll; flag 0
     * pins it in place. onWindowFocusChanged calls this with the saved setting.
     */
    protected void setAppBarScrolling(boolean scrolling) {
        if (appBarLayout != null) {
            // The first child must carry AppBarLayout.LayoutParams, or the cast below throws.
            View toolbar = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams layoutParameters = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            if (scrolling) {
                layoutParameters.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                toolbar.setLayoutParams(layoutParameters);
            } else {
                layoutParameters.setScrollFlags(0);
                appBarLayout.requestLayout();
            }
        }
    }

    public void setElevationNone() {
        applyElevation(R.drawable.selector_elevation);
    }

    /**
     * Replaces the app bar's state list animator, which drives its elevation, with the given
     * animator resource, then sets the shadow color from the theme.
     */
    public void applyElevation(@DrawableRes int styleRes) {
        if (appBarLayout != null) {
            appBarLayout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            appBarLayout.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this, styleRes));
            int color = ThemeUtils.getColorAttr(this, R.attr.outlineSpotShadowColor);
            LayoutUtils.setOutlineSpotShadowColor(appBarLayout, color);
        }
    }

    public void makeWindowTransparent() {
        try {
            Window window = getWindow();
            // setStatusBarColor takes effect only while this flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * showNow commits at once, so the dialog is attached when this returns on the main thread. The
     * tag matches the one onCreate searches for.
     */
    public void showProgress() {
        if ((Looper.getMainLooper().getThread() == Thread.currentThread())) {
            progressDialog.setIndeterminate(true);
            progressDialog.showNow(getSupportFragmentManager(), "ProgressDialog");
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setIndeterminate(true);
                    progressDialog.showNow(getSupportFragmentManager(), "ProgressDialog");
                }
            });
        }
    }

    /**
     * An empty action text gives a plain LENGTH_LONG snackbar.
     */
    public void showMessage(CharSequence charSequence) {
        showMessageWithAction(charSequence, "");
    }

    public void showMessageWithAction(CharSequence message, CharSequence actionMessage) {
        // Because the listener is empty, a tap on the action only closes the snackbar.
        showSnackbar(message, actionMessage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Every content path ends here, so initViews runs after the layout is attached.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

    @Override
    public void setTitle(int titleId) {
        getSupportActionBar().setTitle(titleId);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ActivityCompat.startActivityForResult(this, intent, requestCode, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out).toBundle());
    }

    /**
     * Gives inner anonymous classes a simple way to refer to the activity.
     */
    public Activity getActivity() {
        return this;
    }
}
