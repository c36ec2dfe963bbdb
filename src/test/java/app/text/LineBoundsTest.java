package app.text;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.EditTextFormatter;

/** The line operations of the editor's indent, outdent and shift keys. */
@RunWith(RobolectricTestRunner.class)
public class LineBoundsTest {

    static EditText editor(String text, int start, int end) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText(text);
        editText.setSelection(start, end);
        return editText;
    }

    /** What EditorTest's outdent key leaves out: several lines, a tab, over four spaces, an empty last line. */
    @Test
    public void outdentTakesATabOrUpToFourSpacesFromEveryLineTheSelectionTouches() {
        EditText editText = editor("      a\n\tb\nc\n", 0, 13);
        LineBounds.indent(editText, 0);
        assertEquals("  a\nb\nc\n", editText.getText().toString());
    }

    @Test
    public void shiftStopsAtTheStartAndTheEndOfTheText() {
        EditText editText = editor("a\nb", 0, 1);
        LineBounds.indent(editText, 1);
        assertEquals("a\nb", editText.getText().toString());
        editText.setSelection(3);
        LineBounds.indent(editText, 3);
        assertEquals("a\nb", editText.getText().toString());
    }

    /** The paragraph formatter: nothing before a layout, and a line of spaces keeps its line break. */
    @Test
    public void paragraphIndentsWaitForALayoutAndKeepLineBreaks() {
        EditText editText = editor("a\n  \nb", 0, 0);
        EditTextFormatter.formatWithIndent(editText);
        EditTextFormatter.removeIndentWhitespace(editText);
        assertEquals("a\n  \nb", editText.getText().toString());

        editText.setLayoutParams(new ViewGroup.LayoutParams(1000, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        editText.layout(0, 0, 1000, editText.getMeasuredHeight());
        EditTextFormatter.removeIndentWhitespace(editText);
        assertEquals("a\n\nb", editText.getText().toString());
        editText.setText("a\n  \nb");
        EditTextFormatter.formatWithIndent(editText);
        assertEquals(3, editText.getText().toString().split("\n").length);
    }
}
