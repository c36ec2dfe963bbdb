/*
 * View pager that catches exceptions from the superclass touch handling, logging them and
 * reporting the event as not handled. It also runs its page transformer itself: setPageTransformer
 * hands the superclass null and keeps the real transformer, and each onPageScrolled passes every
 * non-decor child its position relative to the current scroll.
 */
package com.ixlanix.writer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.log.Logger;

public class ExtendedViewPager extends ViewPager {

    private PageTransformer pageTransformer;

    /**
     * Content width between the paddings: 1080 wide with 24 on each side gives 1032.
     */
    public int getViewWidth() {
        return getMeasuredWidth() - ( getPaddingLeft() + getPaddingRight() );
    }

    public ExtendedViewPager( @NonNull Context context, @Nullable AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent event ) {
        try {
            return super.onInterceptTouchEvent( event );
        } catch ( Exception e ) {
            Logger.error( e );
            return false;
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        try {
            return super.onTouchEvent( event );
        } catch ( Exception e ) {
            Logger.error( e );
            return false;
        }
    }

    @Override
    public void setPageTransformer( boolean manual, PageTransformer transformer ) {
        // The superclass gets null so it does not run the transformer itself; the first argument
        // reaches it unchanged.
        super.setPageTransformer( manual, null );
        pageTransformer = transformer;
    }

    @Override
    protected void onPageScrolled( int position, float offset, int offsetPixels ) {
        super.onPageScrolled( position, offset, offsetPixels );
        if ( pageTransformer != null ) {
            try {
                int scrollX = getScrollX();
                int childCount = getChildCount();
                for ( int i = 0; i < childCount; i++ ) {
                    View child = getChildAt( i );
                    LayoutParams lp = ( LayoutParams ) child.getLayoutParams();
                    // Decor children stay fixed and are not transformed.
                    if ( lp.isDecor ) {
                        continue;
                    } else {
                        // Position is the child's left edge minus the scroll, in page widths: with
                        // width 1000 and scrollX 1000, a child at left 1000 gets 0, one at 2000
                        // gets 1 and one at 0 gets -1.
                        float transformPos = ( float ) ( child.getLeft() - scrollX ) / getViewWidth();
                        pageTransformer.transformPage( child, transformPos );
                    }
                }
            } catch ( Exception e ) {
                Logger.error( e );
            }
        }
    }

}
