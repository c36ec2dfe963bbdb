package app.text;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The line operations of the editor's indent, outdent and shift keys. */
@RunWith(RobolectricTestRunner.class)
public class LineBoundsTest {

    static EditText editor(String text, int start, int end) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText(text);
        editText.setSelection(start, end);
        return editText;
    }

    @Test
    public void indentAndOutdentEveryLineTheSelectionTouches() {
        EditText editText = editor("a\n  b\n\tc\nd", 0, 7);
        LineBounds.indent(editText, 2);
        assertEquals("    a\n      b\n    \tc\nd", editText.getText().toString());
        LineBounds.indent(editText, 0);
        assertEquals("a\n  b\n\tc\nd", editText.getText().toString());
        // four spaces at most, or one tab; a line with neither stays
        LineBounds.indent(editText, 0);
        assertEquals("a\nb\nc\nd", editText.getText().toString());
    }

    @Test
    public void shiftMovesTheSelectedLinesPastTheirNeighbourAndStopsAtTheEnds() {
        EditText editText = editor("a\nb\nc", 2, 5);
        LineBounds.indent(editText, 1);
        assertEquals("b\nc\na", editText.getText().toString());
        assertEquals(0, editText.getSelectionStart());
        assertEquals(3, editText.getSelectionEnd());
        LineBounds.indent(editText, 1);
        assertEquals("b\nc\na", editText.getText().toString());
        LineBounds.indent(editText, 3);
        assertEquals("a\nb\nc", editText.getText().toString());
        assertEquals(2, editText.getSelectionStart());
        LineBounds.indent(editText, 3);
        assertEquals("a\nb\nc", editText.getText().toString());
    }
}
