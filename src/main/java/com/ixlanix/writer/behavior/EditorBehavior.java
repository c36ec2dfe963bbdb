/*
 * Lays out the editor area under the collapsing app bar and keeps two sibling views clear of
 * overlays. On every layout pass the seek bar's top margin is set to the app bar's measured
 * height. The editor's bottom margin is set to the keyboard panel's height while that panel is
 * visible, and to zero otherwise. The siblings are found by id on the first pass and cached, so
 * each id must exist in the parent.
 */
package com.ixlanix.writer.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.ixlanix.writer.R;
import com.ixlanix.writer.view.ExtendedNestedScrollView;

/**
 * 主页面滚动摆放方式指定类
 */
public class EditorBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * 滚动布局
     */
    private AppBarLayout appBarLayout;

    /**
     * 滑动控制条
     */
    private SeekBar seekBar;

    /**
     * 键盘控件布局
     */
    private View keyboardLayout;

    /**
     * 编辑器控件
     */
    private EditText contentEditor;

    /**
     * 记录AppBarLayout的高度
     */
    private int appBarHeight;

    /**
     * 键盘布局的高度然后进行判断是否要调整
     */
    private int keyboardHeight;

    /**
     * Guards the lookups so they run once per behavior instance.
     */
    private boolean initialized = false;

    public EditorBehavior() {
        super();
    }

    public EditorBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Super places the child below the app bar before any margins are adjusted.
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        if (!initialized) {
            appBarLayout = parent.findViewById(R.id.app_bar_layout);

            seekBar = parent.findViewById(R.id.seek_bar);

            // 滑动布局
            ExtendedNestedScrollView scrollView = parent.findViewById(R.id.nested_scroll_view);

            // 键盘的布局
            keyboardLayout = parent.findViewById(R.id.layout_keyboard);

            // 编辑器控件
            contentEditor = parent.findViewById(R.id.et_content);

            initialized = true;
        }

        // 记录AppBarLayout与键盘布局的高度
        appBarHeight = appBarLayout.getMeasuredHeight();

        keyboardHeight = keyboardLayout.getMeasuredHeight();

        // 赋值给SeekBar
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) seekBar.getLayoutParams();
        // Margins are written only when they differ. setLayoutParams requests another layout,
        // which would run this method again; the check stops that loop.
        if (marginLayoutParams.topMargin != appBarHeight) {
            marginLayoutParams.topMargin = appBarHeight;
            seekBar.setLayoutParams(marginLayoutParams);
        }

        // The cast requires the editor's parent to be a FrameLayout.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) contentEditor.getLayoutParams();
        if (keyboardLayout.getVisibility() == View.VISIBLE) {
            // For example, a visible 120 px keyboard panel gives the editor bottomMargin 120; a
            // gone or invisible panel gives 0.
            if (frameLayoutParams.bottomMargin != keyboardHeight) {
                // 键盘可见的时候赋值
                frameLayoutParams.bottomMargin = keyboardHeight;
                contentEditor.setLayoutParams(frameLayoutParams);
            }
        } else if (frameLayoutParams.bottomMargin != 0) {
            // 不可见就不需要显示边距
            frameLayoutParams.bottomMargin = 0;
            contentEditor.setLayoutParams(frameLayoutParams);
        }
        return handled;
    }
}
