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
}
