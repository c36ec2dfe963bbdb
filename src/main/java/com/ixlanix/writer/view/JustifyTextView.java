/*
 * Draws text itself, one laid-out line at a time. Each soft-wrapped line except the last is
 * justified by spreading the leftover width evenly between its characters. Lines ending in a
 * newline, and the last line, are drawn left-aligned at natural width. onDraw sets the viewWidth
 * and baseline fields before it calls drawJustifiedLine, which reads them.
 */
package com.ixlanix.writer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class JustifyTextView extends AppCompatTextView {

    /**
     * Both are set in onDraw; baseline moves down one line height after each line.
     */
    private int viewWidth;
    private int baseline;

    /**
     * Draws characters one at a time from x 0, adding an equal share of the spare width after
     * each: with viewWidth 300, lineDesiredWidth 280 and 5 characters, each of the 4 gaps gets 5
     * pixels.
     */
    private void drawJustifiedLine( Canvas canvas, int lineStart, String lineText, float lineDesiredWidth ) {
        float x = 0f;
        if ( isIndented( lineStart, lineText ) ) {
            canvas.drawText( "  ", x, baseline, getPaint() );
            x += StaticLayout.getDesiredWidth( "  ", getPaint() );
            // Draws the two spaces and drops them from the rest of the line.
            lineText = lineText.substring( 2 );
        }
        int outerSpaceCount = 0;
        // Counted after a two-space indent is removed, but including leading ideographic spaces.
        int gapCount = lineText.length() - 1;
        // Two leading ideographic spaces, U+3000, are drawn at natural width and skipped by the
        // loop, so they get no extra spacing.
        if ( lineText.length() > 2 && lineText.charAt( 0 ) == '\u3000' && lineText.charAt( 1 ) == '\u3000' ) {
            String spaces = lineText.substring( 0, 2 );
            float desiredWidth = StaticLayout.getDesiredWidth( spaces, getPaint() );
            canvas.drawText( spaces, x, baseline, getPaint() );
            x += desiredWidth;
            outerSpaceCount = 2;
        }
        float totalSpacesToDistribute = viewWidth - lineDesiredWidth;
        float spaceWidth = totalSpacesToDistribute / gapCount;
        for ( int j = outerSpaceCount; j < lineText.length(); j++ ) {
            String c = String.valueOf( lineText.charAt( j ) );
            float cw = StaticLayout.getDesiredWidth( c, getPaint() );
            canvas.drawText( c, x, baseline, getPaint() );
            x += cw + spaceWidth;
        }
    }

    /**
     * True for lines longer than three characters that start with two ASCII spaces.
     */
    private boolean isIndented( int lineStart, String lineText ) {
        return lineText.length() > 3 &&
                lineText.charAt( 0 ) == ' ' &&
                lineText.charAt( 1 ) == ' ';
    }

    /**
     * A line not ending in a newline was wrapped by the layout, not by the text, so it can be
     * justified; null or empty text cannot.
     */
    private boolean isSoftWrapped( CharSequence lineText ) {
        return lineText != null &&
                lineText.length() != 0 &&
                lineText.charAt( lineText.length() - 1 ) != '\n';
    }

    /**
     * super.onDraw is not called, so the draws below are all the text this view renders.
     */
    @Override
    protected void onDraw( Canvas canvas ) {
        Layout layout = getLayout();
        if ( layout != null ) {
            TextPaint textPaint = getPaint();
            textPaint.setColor( getCurrentTextColor() );
            textPaint.drawableState = getDrawableState();
            viewWidth = getMeasuredWidth();
            String text = getText().toString();
            baseline = ( int ) ( 0 + getTextSize() );
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Line height is the font's ascent-to-descent span scaled by the layout spacing:
            // ascent -30 and descent 8 give 38, and with multiplier 1.2 and add 0 that becomes 45
            // after truncation.
            int lineHeight = ( int ) ( ( ( int ) Math.ceil( metrics.descent - metrics.ascent ) ) * layout.getSpacingMultiplier() + layout.getSpacingAdd() );
            for ( int lineNumber = 0; lineNumber < layout.getLineCount(); lineNumber++ ) {
                int lineStart = layout.getLineStart( lineNumber );
                int lineEnd = layout.getLineEnd( lineNumber );
                float lineWidth = StaticLayout.getDesiredWidth( text, lineStart, lineEnd, getPaint() );
                CharSequence chars = text.subSequence( lineStart, lineEnd );
                // The last line is never justified, even without a trailing newline.
                if ( isSoftWrapped( chars ) && lineNumber < layout.getLineCount() - 1 ) {
                    drawJustifiedLine( canvas, lineStart, String.valueOf( chars ), lineWidth );
                } else {
                    canvas.drawText( String.valueOf( chars ), 0f, baseline, textPaint );
                }
                baseline += lineHeight;
            }
        }
    }

    @Override
    protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
        super.onLayout( changed, left, top, right, bottom );
    }

    public JustifyTextView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

}
