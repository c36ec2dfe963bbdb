/*
 * A square color drawable that draws one bold, anti-aliased line of text, centered horizontally
 * and vertically within its bounds.
 */
package app.editor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import app.log.Logger;

public class CenteredTextDrawable extends ColorDrawable {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text;

    public CenteredTextDrawable(CharSequence text, float textSize, int textColor, Typeface typeface, int drawableSize) {
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(textSize);
        this.paint.setColor(textColor);
        this.paint.setTypeface(typeface);
        this.paint.setFakeBoldText(true);

        this.text = text;
        // Bounds start as a drawableSize square at the origin, so the text centers in that square
        // unless setBounds is called again.
        setBounds(0, 0, drawableSize, drawableSize);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!TextUtils.isEmpty(text)) {
            Rect bounds = getBounds();
            try {
                // Subtracting half of descent plus ascent centers the glyph box rather than the
                // baseline. For example, with ascent -30 and descent 8, the baseline lands 11 px
                // below centerY.
                canvas.drawText(text, 0, text.length(), bounds.centerX(), bounds.centerY() - (paint.descent() + paint.ascent()) / 2f, paint);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
