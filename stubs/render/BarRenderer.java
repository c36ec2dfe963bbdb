// Stand-in for one of PageIndicatorView's colour drawers (library not served): the dot at its
// place in the animated colour.
package render;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.rd.animation.data.Value;
import com.rd.draw.data.Indicator;

public class BarRenderer extends BaseRenderer {
    public BarRenderer(Paint paint, Indicator indicator) {
        super(paint, indicator);
    }

    public void draw(Canvas canvas, Value value, int position, int x, int y) {
        drawDot(canvas, x, y, value.getCurrent());
    }
}
