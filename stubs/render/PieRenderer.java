// Stand-in for one of PageIndicatorView's moving drawers (library not served): the selected dot
// at the animated coordinate.
package render;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.rd.animation.data.Value;
import com.rd.draw.data.Indicator;

public class PieRenderer extends BaseRenderer {
    public PieRenderer(Paint paint, Indicator indicator) {
        super(paint, indicator);
    }

    public void draw(Canvas canvas, Value value, int x, int y) {
        drawMoving(canvas, value, x, y);
    }
}
