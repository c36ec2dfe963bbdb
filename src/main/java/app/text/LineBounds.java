package app.text;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The bounds of one line of text, from its first character to its line break (not included), and
 * the line operations of the editor's keys: indent, outdent and moving lines up or down.
 */
public class LineBounds {

    private static final String INDENT = "    ";

    private final int start;
    private final int end;

    private LineBounds(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * The line that holds the offset.
     */
    public static LineBounds of(CharSequence text, int offset) {
        int start = offset;
        while (start > 0 && text.charAt(start - 1) != '\n') {
            start--;
        }
        int end = offset;
        while (end < text.length() && text.charAt(end) != '\n') {
            end++;
        }
        return new LineBounds(start, end);
    }

    public int start() {
        return start;
    }

    public int end() {
        return end;
    }

    public boolean isEmpty() {
        return start == end;
    }

    /**
     * Offset 0, where the first paragraph starts, then the offset of every later line break.
     */
    public static List<Integer> findSeparators(CharSequence text) {
        List<Integer> separators = new ArrayList<>();
        separators.add(0);
        for (int i = 1; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                separators.add(i);
            }
        }
        return separators;
    }

    /**
     * Works on every line the selection touches: 0 outdents them (one tab or up to four leading
     * spaces), 1 moves them above the line before, 2 indents them by four spaces, 3 moves them
     * below the line after.
     */
    public static void indent(EditText editText, int which) {
        Editable text = editText.getText();
        int selStart = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int selEnd = Math.max(selStart, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        int first = of(text, selStart).start();
        int last = of(text, selEnd).end();

        if (which == 0 || which == 2) {
            // Back to front, so the offsets of the lines still to do stay valid; the selection
            // follows the edits by itself.
            int lineStart = of(text, last).start();
            while (true) {
                if (which == 2) {
                    text.insert(lineStart, INDENT);
                } else {
                    int count = 0;
                    if (lineStart < text.length() && text.charAt(lineStart) == '\t') {
                        count = 1;
                    } else {
                        while (count < INDENT.length() && lineStart + count < text.length()
                                && text.charAt(lineStart + count) == ' ') {
                            count++;
                        }
                    }
                    if (count > 0) {
                        text.delete(lineStart, lineStart + count);
                    }
                }
                if (lineStart <= first) {
                    break;
                }
                lineStart = of(text, lineStart - 1).start();
            }
        } else if (which == 1 && first > 0) {
            LineBounds previous = of(text, first - 1);
            CharSequence lines = text.subSequence(first, last).toString();
            CharSequence previousLine = text.subSequence(previous.start, previous.end).toString();
            text.replace(previous.start, last, lines + "\n" + previousLine);
            int shift = first - previous.start;
            Selection.setSelection(text, selStart - shift, selEnd - shift);
        } else if (which == 3 && last < text.length()) {
            LineBounds next = of(text, last + 1);
            CharSequence lines = text.subSequence(first, last).toString();
            CharSequence nextLine = text.subSequence(next.start, next.end).toString();
            text.replace(first, next.end, nextLine + "\n" + lines);
            int shift = next.end - last;
            Selection.setSelection(text, selStart + shift, selEnd + shift);
        }
    }
}
