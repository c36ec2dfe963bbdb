package app.util;

/**
 * The ideographic space (U+3000) that starts an indented paragraph of prose, and the indent of
 * two of them that EditTextFormatter puts at paragraph starts.
 */
public class IndentChars {

    public static final char indentChar = '\u3000';

    public static final String indent = "\u3000\u3000";
}
