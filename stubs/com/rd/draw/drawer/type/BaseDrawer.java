// Part of the stand-ins for PageIndicatorView's drawers of com.rd.draw.drawer.type (library not
// served): the paint and indicator every drawer holds, and the dot they draw.
package com.rd.draw.drawer.type;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.rd.animation.data.Value;
import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;

abstract class BaseDrawer {
    final Paint paint;
    final Indicator indicator;

    BaseDrawer(Paint paint, Indicator indicator) {
        this.paint = paint;
        this.indicator = indicator;
    }

    /** One dot of the indicator's radius. */
    void drawDot(Canvas canvas, int x, int y, int color) {
        paint.setColor(color);
        canvas.drawCircle(x, y, indicator.getRadius(), paint);
    }

    /** The selected dot at the animated coordinate along the indicator. */
    void drawMoving(Canvas canvas, Value value, int x, int y) {
        boolean horizontal = indicator.getOrientation() == Orientation.HORIZONTAL;
        drawDot(canvas, horizontal ? value.getCurrent() : x, horizontal ? y : value.getCurrent(), indicator.getSelectedColor());
    }
}
