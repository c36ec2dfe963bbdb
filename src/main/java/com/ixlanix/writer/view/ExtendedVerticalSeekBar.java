/*
 * Seek bar turned on its side. Measurement and size changes swap width and height, drawing rotates
 * the canvas, and touches are mapped from the view's Y axis to progress. The class keeps its own
 * change listener and sends every start, progress and stop callback itself, with tracking marking
 * a drag that began on the thumb.
 */
package com.ixlanix.writer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

import app.util.AppInfo;

public class ExtendedVerticalSeekBar extends AppCompatSeekBar {

    /**
     * Stored only here, because the setter override does not pass it to the superclass; every
     * callback comes from this class.
     */
    private SeekBar.OnSeekBarChangeListener changeListener;

    /**
     * True from a press on the thumb until the gesture ends; move events are ignored while it is
     * false.
     */
    private boolean tracking;

    public ExtendedVerticalSeekBar( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    /**
     * The thumb's bounds are in the unrotated horizontal coordinates, so touch Y is tested as the
     * horizontal coordinate and touch X as the vertical one.
     */
    private boolean isThumbTouched( MotionEvent event ) {
        Drawable thumb = getThumb();
        if ( thumb == null ) {
            return false;
        }
        return thumb.getBounds().contains(
                ( int ) event.getY(),
                ( int ) event.getX()
        );
    }

    /**
     * Applies progress without animation where the two-argument setProgress exists, and calls the
     * listener only when the value changes. The size call runs every time with the current size,
     * re-running the superclass size handling with swapped dimensions.
     */
    public void setProgressInternal( int progress, boolean fromUser ) {
        if ( progress != getProgress() ) {
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N ) {
                super.setProgress( progress );
            } else {
                super.setProgress( progress, false );
            }
            if ( changeListener != null ) {
                changeListener.onProgressChanged( this, progress, fromUser );
            }
        }
        onSizeChanged( getWidth(), getHeight(), 0, 0 );
    }

    @Override
    protected void onDraw( @NonNull Canvas c ) {
        // Rotating 90 degrees and shifting by the width lays the bar's length along the view's
        // height, starting at the top, which matches the touch mapping where Y 0 gives progress 0.
        c.rotate( 90 );
        c.translate( 0, -getWidth() );
        super.onDraw( c );
    }

    @Override
    protected synchronized void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        // Measures with the specs swapped, then swaps the result back, so the superclass sizes a
        // horizontal bar whose length is this view's height.
        super.onMeasure( heightMeasureSpec, widthMeasureSpec );
        setMeasuredDimension(
                getMeasuredHeight(),
                getMeasuredWidth()
        );
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        // Swaps each pair so the superclass lays out for its horizontal orientation.
        super.onSizeChanged( h, w, oldh, oldw );
    }

    @Override
    public boolean onTouchEvent( @NonNull MotionEvent event ) {
        if ( isEnabled() ) {
            switch ( event.getAction() ) {
                case MotionEvent.ACTION_DOWN: {
                    // A press away from the thumb starts no drag, so the moves that follow change
                    // nothing.
                    if ( isThumbTouched( event ) ) {
                        AppInfo.vibrate( 30 );
                        if ( changeListener != null ) {
                            changeListener.onStartTrackingTouch( this );
                        }
                        tracking = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if ( tracking ) {
                        float scale = getMax();
                        // Maps touch Y along the height to progress; with max 100 and height 400,
                        // y=100 gives 25. Touches past either end give 0 or the maximum.
                        float progress = scale * event.getY() / getHeight();
                        setProgressInternal(
                                Math.max( 0, Math.min( ( int ) progress, getMax() ) ),
                                true
                        );
                    }
                    break;
                }
                // Release, cancel and any other action end the drag; the stop callback fires only
                // if a drag was running.
                default: {
                    if ( tracking ) {
                        if ( changeListener != null ) {
                            changeListener.onStopTrackingTouch( this );
                        }
                    }
                    tracking = false;
                    break;
                }
            }
            // While enabled, every event is reported as handled, so the whole gesture stays with
            // this view.
            return true;
        } else {
            return super.onTouchEvent( event );
        }
    }

    @Override
    public void setOnSeekBarChangeListener( SeekBar.OnSeekBarChangeListener l ) {
        changeListener = l;
    }

    @Override
    public void setProgress( int progress ) {
        // Programmatic changes report fromUser as false.
        setProgressInternal( progress, false );
    }

}
