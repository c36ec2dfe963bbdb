/*
 * Wraps an icon drawable and paints a top label, plus an optional smaller bottom label, over it.
 * At construction its bounds are sized to fit the widest of the two texts and the icon. The
 * constructor and draw each build their own Paint with the same alignment and typeface, so
 * measurement and drawing agree. The bottom label is drawn only when the top label is non-empty.
 */
package app.editor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log.Logger;

/**
 * A drawable that draws a top and a bottom text over a centered drawable.
 */
public class DualTextDrawable extends DrawableWrapper {
    private CharSequence topText;
    private CharSequence bottomText;
    private int topColor;
    private int bottomColor;
    private Typeface typeface;
    private float topSize;
    private float bottomSize;

    public DualTextDrawable(@Nullable Drawable drawable, CharSequence topText, CharSequence bottomText, int topColor, int bottomColor, float topSize, float bottomSize, Typeface typeface) {
        super(drawable);
        this.topText = topText;
        this.bottomText = bottomText;
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        this.topSize = topSize;
        this.bottomSize = bottomSize;
        this.typeface = typeface;
        // When both labels are empty, the bounds are just the icon's intrinsic size.
        if (TextUtils.isEmpty(topText) && TextUtils.isEmpty(bottomText)) {
            setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(typeface);

            paint.setTextSize(topSize);
            // Widths are rounded up with ceil so a fractional text width is never cut off by the
            // bounds.
            int topTextWidth = (int) (Math.ceil(paint.measureText(topText, 0, topText.length())));

            paint.setTextSize(bottomSize);
            paint.setFakeBoldText(false);
            int bottomTextWidth = (int) (Math.ceil(paint.measureText(bottomText, 0, bottomText.length())));
            // The bottom size's recommended line spacing is added to the icon height to leave room
            // below it. Example: a 48x48 icon, text widths 60 and 40, and spacing 14 give bounds
            // of 60 by 62.
            int textHeight = paint.getFontMetricsInt(new Paint.FontMetricsInt());
            setBounds(0, 0, Math.max(Math.max(topTextWidth, bottomTextWidth), drawable.getIntrinsicWidth()), drawable.getIntrinsicHeight() + textHeight);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!TextUtils.isEmpty(topText)) {
            Rect bounds = getBounds();
            try {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTypeface(typeface);
                paint.setColor(topColor);

                paint.setTextSize(topSize);
                Drawable icon = getDrawable();
                // The top baseline sits one ninth of the icon's intrinsic height below the center.
                // With integer division, a 48 px icon gives 5 px.
                canvas.drawText(topText, 0, topText.length(), bounds.centerX(), bounds.centerY() + (icon.getIntrinsicHeight() / 9), paint);
                if (!TextUtils.isEmpty(bottomText)) {
                    paint.setColor(bottomColor);

                    paint.setTextSize(bottomSize);
                    paint.setFakeBoldText(false);
                    // The bottom baseline sits a further 1.8 times the bottom text's
                    // ascent-to-descent height below the top baseline, truncated to int. A 20 px
                    // height gives 36 px.
                    canvas.drawText(bottomText, 0, bottomText.length(), bounds.centerX(), bounds.centerY() + (icon.getIntrinsicHeight() / 9) + (int) (Math.abs(paint.descent() - paint.ascent()) * 1.8), paint);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
