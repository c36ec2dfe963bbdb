// Stand-in for PageIndicatorView's BasicDrawer (library not served): a still dot, in the selected
// or the unselected colour.
package render;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.rd.draw.data.Indicator;

public class AreaRenderer extends BaseRenderer {
    public AreaRenderer(Paint paint, Indicator indicator) {
        super(paint, indicator);
    }

    public void draw(Canvas canvas, int position, boolean isSelected, int x, int y) {
        drawDot(canvas, x, y, isSelected ? indicator.getSelectedColor() : indicator.getUnselectedColor());
    }
}
