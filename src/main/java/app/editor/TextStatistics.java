/*
 * Computes character, word and line counts for a text. update stores all three, so the getters
 * return the figures for the last text passed in. Null or empty text gives zero for each.
 */
package app.editor;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.StringUtils;

public class TextStatistics {
    private int charCount;
    private int wordCount;
    private int lineCount;

    public static int countChars(String text) {
        int result = 0;
        if (!TextUtils.isEmpty(text)) {
            int count = 0;
            for (int i = 0; i < text.length() ; i++) {
                char current = text.charAt(i);
                // Characters that are Unicode space separators or Java whitespace are skipped, so
                // "a b" followed by a newline counts 2.
                if (!Character.isSpaceChar(current) && !Character.isWhitespace(current)) {
                    count++;
                }
            }
            result = count;
        }
        return result;
    }

    public static int countLines(String text) {
        int result = 0;
        if (!TextUtils.isEmpty(text)) {
            int count = 0;
            // lineSeparator is used by split as a regular expression. Empty pieces from
            // consecutive separators are not counted, so "a", an empty line and "b" give 2.
            String[] lines = text.split(StringUtils.lineSeparator);
            for (int i = 0; i < lines.length ; i++) {
                if (!TextUtils.isEmpty(lines[i])) {
                    count++;
                }
            }
            result = count;
        }
        return result;
    }

    public static int countWords(String text) {
        int result = 0;
        if (!TextUtils.isEmpty(text)) {
            int count = 0;

            // Whitespace is removed only for this per-character scan; the Latin pattern below
            // still runs on the original text.
            String compact = text.replaceAll("\\s", "");

            for (int i = 0; i < compact.length(); i++) {
                final char current = compact.charAt(i);
                // These ranges are ASCII digits, uppercase and lowercase letters, which add
                // nothing here. Each character in U+4E00 to U+9FA5 adds one, so two such
                // ideographs plus one Latin word give 3.
                if ((current > 47 && current < 58)
                        || (current > 96 && current < 123)
                        || (current > 64 && current < 91)) {
                    // ASCII letters and digits are counted by the pattern below
                } else if (Character.toString(current).matches("[\\u4E00-\\u9FA5]+")) {
                    // Each CJK ideograph counts as one word
                    count++;
                }
            }

            // Latin words
            Pattern pattern = Pattern.compile("\\b[a-zA-Z-]+\\b");
            // Matches runs of ASCII letters and hyphens between word boundaries, so "well-known"
            // counts once. A token that mixes letters and digits, such as abc123, is not counted.
            Matcher matcher = pattern.matcher(text);

            while (matcher.find()) {
                count++;
            }
            result = count;
        }
        return result;
    }

    public int getCharCount() {
        return charCount;
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void update(String text){
        this.charCount = countChars(text);
        this.wordCount = countWords(text);
        this.lineCount = countLines(text);
    }
}
