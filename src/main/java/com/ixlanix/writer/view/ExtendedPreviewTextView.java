/*
 * Keeps preview text bounded. setText stores at most the first 1024 characters, and each layout
 * pass cuts the text back to the lines allowed by maxLines. After layout, leading-margin spans in
 * editable text are re-applied on a later turn of the message loop. Errors in any of these steps
 * are logged, not thrown.
 */
package com.ixlanix.writer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.log.Logger;

public class ExtendedPreviewTextView extends AppCompatTextView {

    @Override
    protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
        super.onLayout( changed, left, top, right, bottom );
        try {
            // getLayout can be null before the first layout; the exception that follows reaches
            // the outer catch, which logs it and skips both steps.
            Layout layout = getLayout();
            int line_count = layout.getLineCount();
            int max_line_count = getMaxLines();
            CharSequence text = getText();
            // Cuts the text at the end of the last allowed line; setText triggers another layout,
            // which then finds no excess lines.
            if ( line_count > max_line_count ) {
                // With maxLines 3 and 5 laid-out lines, the text is cut at the end offset of line
                // index 2.
                int end = layout.getLineEnd( max_line_count - 1 );
                text = text.subSequence( 0, end );
                setText( text );
            }
            // getEditableText gives null unless the text is editable, and isEmpty treats null as
            // empty, so spans are revisited only for editable text.
            final Editable editable = getEditableText();
            if ( !TextUtils.isEmpty( editable ) ) {
                final LeadingMarginSpan[] spans = editable.getSpans( 0, editable.length(), LeadingMarginSpan.class );
                if ( spans.length > 0 ) {
                    // Posted so it runs after this layout pass. Removing each span and re-adding
                    // it with its own start, end and flags leaves the text unchanged but reports
                    // the spans to the text's span watchers as changed.
                    post( new Runnable() {

                        @Override
                        public void run() {
                            for ( LeadingMarginSpan span : spans ) {
                                int spanStart = editable.getSpanStart( span );
                                int spanEnd = editable.getSpanEnd( span );
                                int spanFlags = editable.getSpanFlags( span );
                                // Each span is guarded on its own so one failure does not stop the
                                // rest.
                                try {
                                    editable.removeSpan( span );
                                    editable.setSpan( span, spanStart, spanEnd, spanFlags );
                                } catch ( Exception e ) {
                                    Logger.error( e );
                                }
                            }
                        }

                    } );
                }
            }
        } catch ( Exception e ) {
            Logger.error( e );
        }
    }

    @Override
    protected void onTextChanged( CharSequence text, int start, int lengthBefore, int lengthAfter ) {
        super.onTextChanged( text, start, lengthBefore, lengthAfter );
    }

    @Override
    public void setText( CharSequence text, BufferType type ) {
        try {
            int max_char_count = 1024;
            // Text shorter than 1024 characters passes unchanged; longer text keeps its first
            // 1024, so 1500 characters become 1024. A null text throws on length, which is logged,
            // and the old text stays.
            if ( max_char_count > text.length() ) {
                super.setText( text, type );
            } else {
                super.setText( text.subSequence( 0, max_char_count ), type );
            }
        } catch ( Exception e ) {
            Logger.error( e );
        }
    }

    @Override
    protected void onDraw( Canvas canvas ) {

    }

    public ExtendedPreviewTextView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

}
