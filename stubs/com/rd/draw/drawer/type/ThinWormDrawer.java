// Stand-in for PageIndicatorView's com.rd.draw.drawer.type.ThinWormDrawer (library not served): the
// selected dot at the animated coordinate.
package com.rd.draw.drawer.type;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.rd.animation.data.Value;
import com.rd.draw.data.Indicator;

public class ThinWormDrawer extends BaseDrawer {
    public ThinWormDrawer(Paint paint, Indicator indicator) {
        super(paint, indicator);
    }

    public void draw(Canvas canvas, Value value, int x, int y) {
        drawMoving(canvas, value, x, y);
    }
}
