/*
 * Scroll view with slower flings, a fixed vertical overscroll limit and an animated vertical
 * scroll helper. onScrollChanged forwards every scroll change to a listener and reports large
 * single-step direction changes to a second one. Each listener call is guarded, so a listener that
 * throws is logged without breaking scrolling.
 */
package com.ixlanix.writer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.core.widget.NestedScrollView;

import app.log.Logger;

public class ExtendedNestedScrollView extends NestedScrollView {

    public interface ScrollViewListener {

        void onScrollChanged( NestedScrollView scrollView, int x, int y, int oldX, int oldY );

    }

    public interface ScrollDirectionListener {

        void onScrollDirectionChanged( NestedScrollView scrollView, int direction );

    }

    private ScrollViewListener scrollListener;
    private ScrollDirectionListener dirListener;

    public ExtendedNestedScrollView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    /**
     * Animates only the vertical offset, from the current Y to y over 300 ms with deceleration.
     * Each frame calls scrollTo with the fixed x, so any horizontal change lands on the first
     * frame. When the current Y already equals y nothing runs, even if x differs. If building or
     * starting the animator throws, smoothScrollTo is used instead.
     */
    public void animateScrollTo( final int x, final int y ) {
        try {
            int previous_scroll_y = getScrollY();
            if ( previous_scroll_y != y ) {
                ValueAnimator animator = ValueAnimator.ofInt( previous_scroll_y, y );
                animator.setInterpolator( new DecelerateInterpolator() );
                animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate( ValueAnimator animation ) {
                        try {
                            int scroll_y = ( int ) animation.getAnimatedValue();
                            scrollTo( x, scroll_y );
                        } catch ( Exception e ) {
                            Logger.error( e );
                        }
                    }

                } );
                animator.setDuration( 300 ).start();
            }
        } catch ( Exception e ) {
            smoothScrollTo( x, y );
        }
    }

    @Override
    public void fling( int velocityY ) {
        // Passes on 70% of the fling speed, truncated toward zero: 1000 becomes 700 and -15
        // becomes -10.
        super.fling( ( int ) ( velocityY * 0.7 ) );
    }

    @Override
    protected boolean overScrollBy( int deltaX,
                                    int deltaY,
                                    int scrollX,
                                    int scrollY,
                                    int scrollRangeX,
                                    int scrollRangeY,
                                    int maxOverScrollX,
                                    int maxOverScrollY,
                                    boolean isTouchEvent ) {
        // Replaces the caller's maximum vertical overscroll with 200 pixels; every other argument
        // passes through unchanged.
        int maxY = 200;
        return super.overScrollBy( deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxY, isTouchEvent );
    }

    @Override
    protected void onScrollChanged( int l, int t, int oldl, int oldt ) {
        super.onScrollChanged( l, t, oldl, oldt );
        if ( scrollListener != null ) {
            try {
                scrollListener.onScrollChanged( this, l, t, oldl, oldt );
            } catch ( Exception e ) {
                Logger.error( e );
            }
        }
        // Only steps of more than 40 pixels between two calls are reported: oldt 500 to t 450
        // reports 1, 500 to 560 reports 0, and 500 to 470 reports nothing.
        if ( dirListener != null ) {
            try {
                if ( oldt > t && oldt - t > 40 ) {

                    // UP

                    dirListener.onScrollDirectionChanged( this, 1 );
                } else if ( oldt < t && t - oldt > 40 ) {

                    // DOWN

                    dirListener.onScrollDirectionChanged( this, 0 );
                }
            } catch ( Exception e ) {
                Logger.error( e );
            }
        }
    }

    /**
     * Replaces any earlier listener; null stops the forwarding.
     */
    public void setScrollViewListener( ScrollViewListener listener ) {
        this.scrollListener = listener;
    }

}
