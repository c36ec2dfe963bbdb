/*
 * Keeps the standard scrolling behavior that places content under the app bar and moves the bar
 * with it, and adds one thing. Each nested scroll that consumes downward movement asks the input
 * method to hide the soft keyboard. The other overrides pass straight through.
 */
package com.ixlanix.writer.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.log.Logger;

public class ExtendedScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    public ExtendedScrollingViewBehavior() {
        super();
    }

    public ExtendedScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Adds nothing of its own; super keeps the child positioned below the app bar as the bar
        // moves.
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        // Positive dyConsumed means the content scrolled toward its end; scrolls the other way
        // leave the keyboard alone. The hide request runs on every such event, not only the first.
        if (dyConsumed > 0) {
            // 隐藏软键盘
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any exception, such as one from a null service, is logged and the scroll still
                // proceeds.
                inputMethodManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
            } catch (Exception exception) {
                Logger.error(exception);
            }
        }
        // Always calls super, so the app bar keeps collapsing and expanding with the content.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
