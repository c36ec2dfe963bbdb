package com.ixlanix.writer.view;

import android.view.View;

/**
 * Plain view used as a divider.
 */
public class Separator extends View {

    protected Separator() {
        super( null );
    }

}
