// Stand-in for PageIndicatorView's com.rd.draw.drawer.type.ScaleDownDrawer (library not served):
// the dot at its place in the animated colour.
package com.rd.draw.drawer.type;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.rd.animation.data.Value;
import com.rd.draw.data.Indicator;

public class ScaleDownDrawer extends BaseDrawer {
    public ScaleDownDrawer(Paint paint, Indicator indicator) {
        super(paint, indicator);
    }

    public void draw(Canvas canvas, Value value, int position, int x, int y) {
        drawDot(canvas, x, y, value.getCurrent());
    }
}
