package span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Draws a drawable in place of the text it covers, centred on the line, with a gap before and
 * after it (px). The drawable's bounds give its size.
 */
public class IconSpan extends ReplacementSpan {

    private final Drawable drawable;
    private final int marginStart;
    private final int marginEnd;

    public IconSpan(Drawable drawable, int marginStart, int marginEnd) {
        this.drawable = drawable;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = drawable.getBounds();
        if (fm != null) {
            // Makes the line tall enough for the icon, split evenly about the text's centre.
            Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
            int centre = (textMetrics.ascent + textMetrics.descent) / 2;
            fm.ascent = Math.min(textMetrics.ascent, centre - bounds.height() / 2);
            fm.descent = Math.max(textMetrics.descent, centre + bounds.height() / 2);
            fm.top = Math.min(textMetrics.top, fm.ascent);
            fm.bottom = Math.max(textMetrics.bottom, fm.descent);
        }
        return marginStart + bounds.width() + marginEnd;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        canvas.translate(x + marginStart, top + (bottom - top - drawable.getBounds().height()) / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
