/*
 * Turns the child views declared inside this pager into its pages. On the first attach it installs
 * an adapter that returns those existing children instead of creating views, and keeps them all
 * loaded. Page 0 is titled from R.string.edit and every other page from R.string.preview. While
 * disabled, the pager neither intercepts nor handles touches, so swiping between pages is off.
 */
package com.ixlanix.writer.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixlanix.writer.R;

public class StaticViewPager extends ViewPager {

    public StaticViewPager( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A later attach keeps the adapter: replacing it would remove the pages it shows.
        if ( getAdapter() != null ) {
            return;
        }
        // Pages are the child views already in the layout; the count is taken once at the first
        // attach.
        final int pageCount = getChildCount();
        // Keeps every page within the offscreen limit so none is detached while another is shown;
        // with 2 pages the limit is 1. With no children the limit is -1, which ViewPager replaces
        // with its default.
        setOffscreenPageLimit( pageCount - 1 );
        setAdapter( new PagerAdapter() {

            @Nullable
            @Override
            public CharSequence getPageTitle( int position ) {
                Resources resources;
                int titleId;
                if ( position == 0 ) {
                    resources = getResources();
                    titleId = R.string.edit;
                } else {
                    resources = getResources();
                    titleId = R.string.preview;
                }
                return resources.getString( titleId );
            }

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject( View view, Object object ) {
                // Items are the page views themselves, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem( ViewGroup container, int position ) {
                // Returns the child already in the pager without adding it, so page order follows
                // child order.
                return container.getChildAt( position );
            }

            // Empty, so pages stay as children when scrolled away.
            @Override
            public void destroyItem( View container, int position, Object object ) {

            }

        } );
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent event ) {
        // Returning false while disabled lets the pages themselves receive the touches.
        if ( isEnabled() ) {
            return super.onInterceptTouchEvent( event );
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        if ( isEnabled() ) {
            return super.onTouchEvent( event );
        } else {
            return false;
        }
    }

}
