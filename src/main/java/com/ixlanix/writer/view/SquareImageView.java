/*
 * Image view measured with its width constraint used for both dimensions.
 */
package com.ixlanix.writer.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        // The parent's height spec is ignored.
        super.onMeasure( widthMeasureSpec, widthMeasureSpec );
    }

}
