package app.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;

import app.log.Logger;

/**
 * View and layout helpers: list and grid layout managers, item spacing and animation, menu icons,
 * screen size checks, focus, scroll and shake of form fields, drawer edge and shadow colour.
 */
public class LayoutUtils {

    /**
     * Shows the icons of the items in an overflow or popup menu. The menu builders (androidx and
     * framework) hide them by default and keep setOptionalIconsVisible out of the public API, so
     * it is called by reflection; a menu without it is left as it is.
     */
    public static void setMenuIconsVisible(Menu menu, boolean visible) {
        try {
            menu.getClass().getMethod("setOptionalIconsVisible", boolean.class).invoke(menu, visible);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static LinearLayoutManager createLinearLayoutManager(Context context) {
        return createLinearLayoutManager(context, RecyclerView.VERTICAL);
    }

    public static LinearLayoutManager createLinearLayoutManager(Context context, int orientation) {
        return new LinearLayoutManager(context, orientation, false);
    }

    /**
     * A vertical staggered grid, so cells of different heights pack without gaps. It is not a
     * LinearLayoutManager, which is how callers tell grid from list.
     */
    public static StaggeredGridLayoutManager createGridLayoutManager(int spanCount) {
        return new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
    }

    /**
     * The default animator without the change cross-fade, so rows refreshed in place (selection,
     * focus) do not flicker.
     */
    public static RecyclerView.ItemAnimator createItemAnimator() {
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        return animator;
    }

    /**
     * Leaves the given space in pixels on every side of each item.
     */
    public static RecyclerView.ItemDecoration createSpacingDecoration(final int space) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(space, space, space, space);
            }
        };
    }

    /**
     * The status bar height in pixels, the part of the window top that the editor's caret scroll
     * leaves out.
     */
    public static int getScrollMargin(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }

    /**
     * The current orientation is landscape.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The screen size class is large or extra large.
     */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * A tablet: the smallest screen width is at least 600dp, whatever the orientation.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The current screen width is at least 600dp (a tablet, or a phone in landscape).
     */
    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    /**
     * Gives the view input focus (a container passes it to its first focusable child); a view
     * that cannot take it, such as a message line, gets accessibility focus so it is read out.
     */
    public static void requestFocusView(View view) {
        if (!view.requestFocus()) {
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }

    /**
     * Asks the scrolling ancestors to bring the whole view (a form field's container) on screen.
     */
    public static void scrollToView(ViewParent parent) {
        if (parent instanceof View) {
            View view = (View) parent;
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), false);
        }
    }

    /**
     * Sets the width of the edge strip from which the drawer at the gravity can be dragged open;
     * 0 leaves it to the toggle only. DrawerLayout keeps its drag helpers private.
     */
    public static void setDrawerEdgeSize(DrawerLayout drawerLayout, int gravity, int size) {
        int absolute = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(drawerLayout));
        try {
            Field field = DrawerLayout.class.getDeclaredField(
                    absolute == Gravity.RIGHT ? "mRightDragger" : "mLeftDragger");
            field.setAccessible(true);
            ((ViewDragHelper) field.get(drawerLayout)).setEdgeSize(size);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The colour of the spot shadow under an elevated view; only API 28 and later have it.
     */
    public static void setOutlineSpotShadowColor(View view, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOutlineSpotShadowColor(color);
        }
    }

    /**
     * Shakes the view (a form field's container) sideways to point at a missing entry.
     */
    public static void shakeView(ViewParent parent) {
        if (parent instanceof View) {
            ObjectAnimator.ofFloat((View) parent, View.TRANSLATION_X, 0, 24, -24, 16, -16, 8, -8, 0)
                    .setDuration(400)
                    .start();
        }
    }
}
