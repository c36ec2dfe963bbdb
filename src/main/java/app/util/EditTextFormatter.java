/*
 * Rewrites the line starts of an EditText's text, either adding indent characters, stripping
 * leading whitespace or dropping one-character lines. Each method copies the text into a
 * SpannableStringBuilder, gets separator offsets from LineBounds, visits them from last to first,
 * and checks each line against the EditText's current Layout. The edited copy is then set back on
 * the view and the cursor moved to the end. The layout reflects the text before any change, so
 * every method relies on working back to front. Empty text, no separators or no layout leave the
 * view untouched.
 */
package app.util;

import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import app.log.Logger;
import app.text.LineBounds;

public class EditTextFormatter
{
    /**
     * Indents the text at offset 0 and after each separator: leading whitespace there is removed
     * and two indent characters go in its place. A start that already begins with an indent
     * character is left alone, as are lines carrying a LeadingMarginSpan and offsets at or past
     * the last character.
     */
    public static void formatWithIndent(EditText editText)
    {
        Editable editable = editText.getText();

        if(!TextUtils.isEmpty(editable))
        {
            final String LOG_TAG = "ExtendedEditText";

            SpannableStringBuilder ssb = new SpannableStringBuilder(editable);
            List<Integer> separators = LineBounds.findSeparators(ssb);

            Logger.debug(LOG_TAG, "separators is " + separators.toString());

            if(separators.size() > 0)
            {
                // Descending order keeps every pending offset valid, because edits happen only at
                // or after the current one.
                Collections.reverse(separators);

                final char IWSC = IndentChars.indentChar;
                // Layout offsets come from the text before editing; since work goes back to front,
                // earlier positions still match. Without a layout yet, nothing is changed, as in the
                // sibling methods.
                Layout layout = editText.getLayout();

                if(null == layout)
                {
                    return;
                }

                for(Integer pos : separators)
                {
                    // A separator at p starts the next line at p + 1, while offset 0 is the start
                    // of the text and is used as is. For example, a separator at 5 puts the work
                    // at 6.
                    pos = pos > 0 ? pos + 1 : pos;

                    // Nothing follows a separator that is the last character.
                    if(pos > ssb.length() - 1)
                    {
                        continue;
                    }

                    char nextChar = ssb.charAt(pos);

                    if(IWSC == nextChar)
                    {
                        continue;
                    }

                    int line = layout.getLineForOffset(pos);
                    int lineStart = layout.getLineStart(line);
                    int lineEnd = layout.getLineEnd(line);

                    // Lines already indented by a margin span keep their text as it is.
                    if(ssb.getSpans(lineStart, lineEnd, LeadingMarginSpan.class).length > 0)
                    {
                        continue;
                    }

                    // A one-character line, such as a lone line break, has nothing to strip.
                    if(lineEnd - lineStart > 1)
                    {
                        int lStart;
                        int lEnd;

                        // pos is not advanced because each delete shifts the next character into
                        // pos; the final character and the line break are never removed.
                        while(pos < ssb.length() - 1 && Character.isWhitespace(ssb.charAt(pos)) && '\n' != ssb.charAt(pos))
                        {
                            lStart = pos;
                            lEnd = pos + 1;

                            try
                            {
                                ssb.delete(lStart, lEnd);
                            }
                            catch(Exception ex)
                            {
                                Logger.error(ex);
                            }
                        }
                    }

                    // Two inserts at the same offset give two indent characters. A start on the
                    // last character gets none.
                    if(pos < ssb.length() - 1)
                    {
                        try
                        {
                            ssb.insert(pos, Character.toString(IWSC));
                            ssb.insert(pos, Character.toString(IWSC));
                        }
                        catch(Exception ex)
                        {
                            Logger.error(ex);
                        }
                    }
                }

                // The copy is set as EDITABLE so the view keeps taking input, and the cursor goes
                // to the end.
                editText.setText(ssb, TextView.BufferType.EDITABLE);
                editText.setSelection(editText.getText().length());
            }
        }
    }

    /**
     * Inserts the IndentChars.indent string after each separator above offset 0, on lines longer
     * than one character. Unlike formatWithIndent, it neither checks for an existing indent nor
     * strips whitespace, so each call adds another indent. The first line of the text is never
     * indented.
     */
    public static void insertIndent(EditText editText)
    {
        Editable editable = editText.getText();

        if(!TextUtils.isEmpty(editable))
        {
            final String LOG_TAG = "ExtendedEditText";

            SpannableStringBuilder ssb = new SpannableStringBuilder(editable);
            List<Integer> separators = LineBounds.findSeparators(ssb);

            Logger.debug(LOG_TAG, "separators is " + separators.toString());

            if(separators.size() > 0)
            {
                Collections.reverse(separators);

                Layout layout = editText.getLayout();

                if(null != layout)
                {
                    for(Integer pos : separators)
                    {
                        if(pos <= 0)
                        {
                            continue;
                        }

                        pos += 1;

                        if(pos < ssb.length() - 1)
                        {
                            int line = layout.getLineForOffset(pos);
                            int lineStart = layout.getLineStart(line);
                            int lineEnd = layout.getLineEnd(line);

                            if(lineEnd - lineStart > 1)
                            {
                                try
                                {
                                    ssb.insert(pos, IndentChars.indent);
                                }
                                catch(Exception ex)
                                {
                                    Logger.error(ex);
                                }
                            }
                        }
                    }

                    editText.setText(ssb, TextView.BufferType.EDITABLE);
                    editText.setSelection(editText.getText().length());
                }
            }
        }
    }

    /**
     * Runs the whitespace-stripping half of formatWithIndent on its own, at offset 0 and after
     * each separator, with the same skips. Leading whitespace other than '\n' is deleted. A start
     * that begins with an indent character is skipped, so an indented line keeps whatever follows
     * its indent.
     */
    public static void removeIndentWhitespace(EditText editText)
    {
        Editable editable = editText.getText();

        if(!TextUtils.isEmpty(editable))
        {
            final String LOG_TAG = "ExtendedEditText";

            SpannableStringBuilder ssb = new SpannableStringBuilder(editable);
            List<Integer> separators = LineBounds.findSeparators(ssb);

            Logger.debug(LOG_TAG, "separators is " + separators.toString());

            if(separators.size() > 0)
            {
                Collections.reverse(separators);

                final char IWSC = IndentChars.indentChar;
                Layout layout = editText.getLayout();

                if(null == layout)
                {
                    return;
                }

                for(Integer pos : separators)
                {
                    pos = pos > 0 ? pos + 1 : pos;

                    if(pos > ssb.length() - 1)
                    {
                        continue;
                    }

                    char nextChar = ssb.charAt(pos);

                    if(IWSC == nextChar)
                    {
                        continue;
                    }

                    int line = layout.getLineForOffset(pos);
                    int lineStart = layout.getLineStart(line);
                    int lineEnd = layout.getLineEnd(line);

                    if(ssb.getSpans(lineStart, lineEnd, LeadingMarginSpan.class).length > 0)
                    {
                        continue;
                    }

                    if(lineEnd - lineStart > 1)
                    {
                        int lStart;
                        int lEnd;

                        // Deletes one character at a time at the same offset, stopping at a
                        // non-whitespace character, a line break or the last character.
                        while(pos < ssb.length() - 1 && Character.isWhitespace(ssb.charAt(pos)) && '\n' != ssb.charAt(pos))
                        {
                            lStart = pos;
                            lEnd = pos + 1;

                            try
                            {
                                ssb.delete(lStart, lEnd);
                            }
                            catch(Exception ex)
                            {
                                Logger.error(ex);
                            }
                        }
                    }
                }

                editText.setText(ssb, TextView.BufferType.EDITABLE);
                editText.setSelection(editText.getText().length());
            }
        }
    }

    /**
     * Deletes each line found after a separator that the layout reports as one character long,
     * such as an empty line holding only its break. The deleted range comes from the layout, not
     * from the separator offset.
     */
    public static void removeSeparatorLines(EditText editText)
    {
        Editable editable = editText.getText();

        if(!TextUtils.isEmpty(editable))
        {
            final String LOG_TAG = "ExtendedEditText";

            SpannableStringBuilder ssb = new SpannableStringBuilder(editable);
            List<Integer> separators = LineBounds.findSeparators(ssb);

            Logger.debug(LOG_TAG, "separators is " + separators.toString());

            if(separators.size() > 0)
            {
                Collections.reverse(separators);

                Layout layout = editText.getLayout();

                if(null != layout)
                {
                    for(Integer pos : separators)
                    {
                        // Unlike the other methods, offset 0 is also moved on, to 1.
                        pos += 1;

                        if(pos < ssb.length() - 1)
                        {
                            int line = layout.getLineForOffset(pos);
                            int lineStart = layout.getLineStart(line);
                            int lineEnd = layout.getLineEnd(line);

                            // For example, in "a\n\nb" a separator at 1 gives offset 2, whose line
                            // spans 2 to 3, so it is deleted and "a\nb" remains.
                            if(lineEnd - lineStart == 1)
                            {
                                try
                                {
                                    ssb.delete(lineStart, lineEnd);
                                }
                                catch(Exception ex)
                                {
                                    Logger.error(ex);
                                }
                            }
                        }
                    }

                    editText.setText(ssb, TextView.BufferType.EDITABLE);
                    editText.setSelection(editText.getText().length());
                }
            }
        }
    }
}
