// Stand-in for PageIndicatorView's com.rd.draw.drawer.type.BasicDrawer (library not served): a
// still dot, in the selected or the unselected colour.
package com.rd.draw.drawer.type;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.rd.draw.data.Indicator;

public class BasicDrawer extends BaseDrawer {
    public BasicDrawer(Paint paint, Indicator indicator) {
        super(paint, indicator);
    }

    public void draw(Canvas canvas, int position, boolean isSelected, int x, int y) {
        drawDot(canvas, x, y, isSelected ? indicator.getSelectedColor() : indicator.getUnselectedColor());
    }
}
