/*
 * Moves a floating button out of the way. It dodges views that inset the bottom edge, slides down
 * when nested content scrolls toward its end and comes back when it scrolls the other way. It also
 * closes the soft keyboard on the way down. Its clickable flag doubles as the shown or hidden
 * state, so each direction animates once per change rather than on every scroll event.
 */
package com.ixlanix.writer.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ixlanix.writer.R;

import app.log.Logger;

public class ExtendedActionButtonBehavior extends CoordinatorLayout.Behavior<View> {

    public ExtendedActionButtonBehavior() {
        super();
    }

    public ExtendedActionButtonBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean getInsetDodgeRect(CoordinatorLayout parent, View child, Rect rect) {
        rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        return super.getInsetDodgeRect(parent, child, rect);
    }

    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams params) {
        // Bottom dodging is only a default; a value already set in the layout is kept.
        if (params.dodgeInsetEdges == 0) {
            params.dodgeInsetEdges = Gravity.BOTTOM;
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Raises the child by the dependency's visible height. For example, height 48 with
        // translation 0 gives -48, and translation 48 (slid away) gives 0; the min keeps the child
        // from going below its laid-out place.
        child.setTranslationY(Math.min(0, dependency.getTranslationY() - dependency.getHeight()));
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        // isShown fails when the button or any ancestor is not visible, so nothing animates then.
        if (child.isShown()) {
            // 可见且未消失的情况之下才能执行动画操作
            if (dyConsumed > 0 && child.isClickable()) {
                // 隐藏软键盘
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
                } catch (Exception exception) {
                    Logger.error(exception);
                }

                // 设置为不可点击状态，以进行隐藏
                child.setClickable(false);

                // 隐藏
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                // Slides down by its height plus bottom margin so it leaves the edge fully. For
                // example, 56 + 16 moves it 72 px.
                child.animate().translationY(child.getHeight() + marginLayoutParams.bottomMargin).setDuration(300);
            } else if (dyConsumed < 0 && !child.isClickable()) {
                // 显示
                child.setClickable(true);
                // Returns to its laid-out place over the same 300 ms.
                child.animate().translationY(0).setDuration(300);
            }
        }
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        View recyclerView = coordinatorLayout.findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        }
        // Only a scroll whose axes are exactly vertical is accepted here; a scroll reporting both
        // axes falls to super. Each start, like each stop, also sets overscroll mode on a
        // recycler_view if the coordinator holds one.
        return View.SCROLL_AXIS_VERTICAL == nestedScrollAxes || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int type) {
        View recyclerView = coordinatorLayout.findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }
}
