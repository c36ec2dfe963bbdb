package com.ixlanix.writer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.widget.NestedScrollView;

import app.log.Logger;

/**
 * Scroll view that lets its first child be dragged past the top or bottom edge and animates it
 * back on release.
 */
public class ReboundScrollView extends NestedScrollView {

    /**
     * Rebound listener.
     *
     */
    public interface ReboundListener {

        /**
         * Called when the rebound animation starts.
         *
         * @param scrollView The scroll view instance.
         * @param topMargin Current top of the content view.
         */
        void onReboundStart( View scrollView, int topMargin );

        /**
         * Called on each move while the content is dragged past an edge, with its new top.
         */
        void onReboundScrolled( View scrollView, int topMargin );


    }

    // Bounds of the content view before it was dragged past an edge.
    private Rect originalBounds = new Rect();
    // The first child of this scroll view.
    private View contentView;
    // Last touch Y position.
    private float lastTouchY;
    /**
     * Off until setReboundEnabled turns it on.
     */
    private boolean reboundEnabled;
    // Listener notified of rebound events.
    private ReboundListener scrollListener;

    private void handleTouch( MotionEvent event ) {
        switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Distance moved since the last event.
                float event_y = ( lastTouchY - event.getY() );
                // Damp the movement to a third.
                int movement_y = ( ( ( int ) event_y ) / 3 );
                // Set the last event position.
                this.lastTouchY = event.getY();
                // Maximum scroll offset.
                int offset = contentView.getMeasuredHeight() - getHeight();
                // Get the current scroll y position.
                int scrollY = getScrollY();
                // At the top or the bottom of the content.
                if ( scrollY == 0 || scrollY == offset ) {
                    // Keep the initial position so we allow the user to move the list back to the same location.
                    if ( originalBounds.isEmpty() ) {
                        // The first move at an edge only records the bounds; dragging starts with
                        // the next event.
                        originalBounds.set( contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom() );
                        return;
                    }
                    int top = contentView.getTop() - movement_y;
                    contentView.layout( contentView.getLeft(), top, contentView.getRight(), contentView.getBottom() - movement_y );
                    if ( scrollListener != null ) {
                        scrollListener.onReboundScrolled( ReboundScrollView.this, top );
                    }
                }
                break;
            }
            default: {
                if ( !originalBounds.isEmpty() ) {
                    // Animates translation from the dragged top to 0, while the layout below snaps
                    // the bounds back at the same moment.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(
                            contentView,
                            View.TRANSLATION_Y,
                            contentView.getTop(),
                            0
                    );
                    animator.setInterpolator( new DecelerateInterpolator() );
                    animator.setDuration( 250 );
                    animator.addListener( new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart( Animator animation ) {
                            if ( scrollListener != null ) {
                                scrollListener.onReboundStart( ReboundScrollView.this, contentView.getTop() );
                            }
                        }

                    } );
                    animator.start();
                    contentView.layout(
                            originalBounds.left,
                            originalBounds.top,
                            originalBounds.right,
                            originalBounds.bottom
                    );
                    // Clearing the bounds marks the rebound done so the next edge drag records
                    // fresh bounds.
                    originalBounds.setEmpty();
                }
                break;
            }
        }
    }

    @Override
    public void requestChildFocus( View child, View focused ) {
        super.requestChildFocus( child, focused );
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent event ) {
        if ( reboundEnabled && contentView != null ) {
            try {
                handleTouch( event );
            } catch ( Exception e ) {
                Logger.error( e );
            }
        }
        // Rebound handling only observes events; normal scrolling always gets them too.
        return super.dispatchTouchEvent( event );
    }

    @Override
    protected void onFinishInflate() {
        if ( getChildCount() > 0 ) {
            contentView = getChildAt( 0 );
        }
        super.onFinishInflate();
    }


    public void setOnScrollListener( ReboundListener listener ) {
        this.scrollListener = listener;
    }

    public void setReboundEnabled( boolean enabled ) {
        this.reboundEnabled = enabled;
    }

    public ReboundScrollView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

}
