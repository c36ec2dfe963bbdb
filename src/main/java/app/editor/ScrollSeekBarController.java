/*
 * Drives a seek bar as a fast-scroll thumb for an ExtendedNestedScrollView: scrolling moves the
 * bar, and dragging the bar scrolls the view. The bar hides two seconds after the last change, and
 * the native scrollbar then returns. attach must run first, because it wires the listeners and
 * sets the bar's range from the container and its scroll view parent. The tracking flag separates
 * a user drag from passive scrolling.
 */
package app.editor;

import android.os.Message;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.widget.NestedScrollView;

import com.ixlanix.writer.view.ExtendedNestedScrollView;

public class ScrollSeekBarController implements SeekBar.OnSeekBarChangeListener, ExtendedNestedScrollView.ScrollViewListener, View.OnLayoutChangeListener {
    private SeekBar seekBar;
    private View container;
    private ExtendedNestedScrollView scrollView;
    private boolean tracking;
    /**
     * Fires hideSeekBar only once every pending hide has been handled, so each new progress change
     * pushes the hide back by another 2000 ms.
     */
    private AutoHideHandler hideTimer;

    private static class AutoHideHandler extends DelayedHandler {
        private ScrollSeekBarController owner;

        public AutoHideHandler(ScrollSeekBarController owner) {
            this.owner = owner;
        }

        @Override
        protected void onTimeout(Message msg) {
            owner.hideSeekBar();
        }

        public void scheduleHide() {
            postWithDelay(2000);
        }
    }

    public ScrollSeekBarController() {
        hideTimer = new AutoHideHandler(this);
    }

    private void hideSeekBar() {
        seekBar.setVisibility(View.INVISIBLE);
        scrollView.setVerticalScrollBarEnabled(true);
    }

    @Override
    public void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
        if (!tracking) {
            // If scrolling to be completed in less than 2 pages, force native scrollbar
            if (scrollView.getHeight() * 3 > container.getHeight()) {
                scrollView.setVerticalScrollBarEnabled(true);
                seekBar.setVisibility(View.INVISIBLE);
            } else {
                scrollView.setVerticalScrollBarEnabled(false);
                seekBar.setVisibility(View.VISIBLE);
                // Progress is the raw scroll offset y, which fits the max of content height minus
                // viewport height.
                seekBar.setProgress(y);
            }
        }
    }

    public void attach(View container, SeekBar seekbar) {
        this.seekBar = seekbar;
        this.container = container;
        // The container must be the direct child of an ExtendedNestedScrollView, or this cast
        // throws ClassCastException.
        this.scrollView = (ExtendedNestedScrollView) container.getParent();
        scrollView.setScrollViewListener(this);
        scrollView.addOnLayoutChangeListener(this);

        this.seekBar.setVisibility(View.INVISIBLE);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Heights read before the first layout may be zero, so onLayoutChange recomputes this max
        // after each layout.
        this.seekBar.setMax(container.getHeight() - scrollView.getHeight());
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        seekBar.setMax(container.getHeight() - scrollView.getHeight());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any progress change shows the bar, including the setProgress call made from
        // onScrollChanged.
        seekBar.setVisibility(View.VISIBLE);
        if (!tracking) {
            hideTimer.scheduleHide();
        }
        if (fromUser) {
            // Only user drags scroll the view, so setProgress from onScrollChanged does not
            // trigger another scroll.
            scrollView.scrollTo(0, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        // Clearing the pending hides keeps the bar visible for the whole drag.
        hideTimer.reset();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        // Releasing the bar restarts the 2000 ms countdown.
        hideTimer.scheduleHide();
    }
}
