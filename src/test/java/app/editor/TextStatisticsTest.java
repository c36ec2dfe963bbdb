/*
 * Checks the character, word and line counts for one mixed-script text.
 */
package app.editor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextStatisticsTest {

    @Test
    public void countsCharactersWordsAndLines() {
        String text = "Hello world\n\n中文 text";
        // The assertions expect whitespace to be left out (5+5+2+4=16), each Han character to
        // count as a word, and the blank line not to count.
        assertEquals(16, TextStatistics.countChars(text));
        assertEquals(5, TextStatistics.countWords(text));
        assertEquals(2, TextStatistics.countLines(text));
    }
}
