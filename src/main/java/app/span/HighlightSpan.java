package app.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Marks a search match: draws the text in the foreground colour on the background colour.
 */
public class HighlightSpan extends CharacterStyle implements UpdateAppearance {

    private final int backgroundColor;
    private final int foregroundColor;

    public HighlightSpan(int backgroundColor, int foregroundColor) {
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.bgColor = backgroundColor;
        paint.setColor(foregroundColor);
    }
}
