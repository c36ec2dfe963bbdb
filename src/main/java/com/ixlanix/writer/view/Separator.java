/*
 * Plain view with no behavior of its own; its look comes from its layout attributes.
 */
package com.ixlanix.writer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Separator extends View {

    public Separator( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

}
