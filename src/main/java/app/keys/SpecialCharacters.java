package app.keys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The characters the key row's special-characters panel offers. A two-character entry is a pair:
 * the panel puts the caret between its halves, or wraps the selection in them.
 */
public class SpecialCharacters {

    private static final String[] CHARACTERS = {
            "()", "[]", "{}", "<>", "\"\"", "''", "``", "\u201c\u201d", "\u2018\u2019", "\u300c\u300d",
            "#", "*", "-", "+", "=", "_", "~", "|", "\\", "/", "!", "?", "@", "&", "%", "^", "$",
            ":", ";", "\u2026", "\u2014", "\u00b7"
    };

    /**
     * A new list on every call.
     */
    public static Collection<String> getCharacters() {
        return new ArrayList<>(Arrays.asList(CHARACTERS));
    }
}
