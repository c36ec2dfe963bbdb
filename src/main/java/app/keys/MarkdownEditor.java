/*
 * Static helpers that insert Markdown syntax into an EditText's editable text at the current
 * selection. Each reads the selection bounds, where a negative value means no selection; most
 * helpers then return, while others first move the caret to the end of the text. Wrapping helpers
 * surround a selection with markers, or insert a pair and put the caret between them. Line-level
 * helpers use LineBounds for the caret's line to prefix or append at its edges.
 */
package app.keys;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.text.LineBounds;
import app.util.StringUtils;

public class MarkdownEditor {
	public static void insertNewLine(EditText editText) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);
		int end = Selection.getSelectionEnd(content);

		// With no selection the caret goes to the end of the text and the insertion point follows
		// it.
		if (start < 0 || end < 0) {
			Selection.setSelection(content, content.length());

			start = content.length();
		}

		LineBounds lineBounds = LineBounds.of(content, start);

		content.insert(lineBounds.end(), StringUtils.lineSeparator);

		Selection.setSelection(content, lineBounds.end() + 1);
	}

	public static void boldUnderscore(EditText editText) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);
		int end = Selection.getSelectionEnd(content);

		if (start < 0 || end < 0) {
			return;
		}

		// An empty selection gets four underscores with the caret in the middle: at offset 10 the
		// caret ends at 12.
		if (start == end) {
			content.insert(start, "____");

			Selection.setSelection(content, start + 2);
		} else {
			// The closing marker goes in first so the start offset still points at the same
			// character; selection 3 to 7 ends with markers at 3 and 9, whereas the other order
			// would shift the closing pair two places left.
			content.insert(end, "__");
			content.insert(start, "__");
		}
	}

	public static void bold(EditText editText) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);
		int end = Selection.getSelectionEnd(content);

		if (start < 0 || end < 0) {
			return;
		}

		if (start == end) {
			content.insert(start, "****");

			Selection.setSelection(content, start + 2);
		} else {
			content.insert(end, "**");
			content.insert(start, "**");
		}
	}

	public static void italic(EditText editText) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);
		int end = Selection.getSelectionEnd(content);

		if (start < 0 || end < 0) {
			return;
		}

		if (start == end) {
			// An empty selection gets two asterisks with the caret one past start, between them.
			content.insert(start, "**");

			Selection.setSelection(content, start + 1);
		} else {
			content.insert(end, "*");
			content.insert(start, "*");
		}
	}

	public static void bulletList(EditText editText) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);
		int end = Selection.getSelectionEnd(content);

		// Without a selection the caret moves to the end but nothing is inserted.
		if (start < 0 || end < 0) {
			Selection.setSelection(content, content.length());

			return;
		}

		// The prefix goes at the selection start, not the line start, and selected text is kept.
		content.insert(start, "* ");
	}

	public static void numberedList(EditText editText) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);
		int end = Selection.getSelectionEnd(content);

		if (start < 0 || end < 0) {
			return;
		}

		content.insert(start, "1. ");
	}

	public static void blockquote(EditText editText) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);
		int end = Selection.getSelectionEnd(content);

		if (start < 0 || end < 0) {
			return;
		}

		LineBounds lineBounds = LineBounds.of(content, start);

		// On an empty line the marker goes at the caret and the caret moves past it; otherwise the
		// marker prefixes the line and the caret is not set here.
		if (lineBounds.isEmpty()) {
			content.insert(start, "> ");

			Selection.setSelection(content, start + 2);
		} else {
			content.insert(lineBounds.start(), "> ");
		}
	}

	public static void heading(EditText editText, int level) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);
		int end = Selection.getSelectionEnd(content);

		if (start < 0 || end < 0) {
			return;
		}

		LineBounds lineBounds = LineBounds.of(content, start);
		// Inserting at the line start shifts the caret's text right by the prefix length, so each
		// case adds that length: level 2 with the caret at 15 gives 18. Levels outside 1 to 6
		// change nothing.
		int pos = lineBounds.start();

		switch (level) {
			case 1:

				content.insert(pos, "# ");
				placeCursor(content, start + 2);

				break;

			case 2:

				content.insert(pos, "## ");
				placeCursor(content, start + 3);

				break;

			case 3:

				content.insert(pos, "### ");
				placeCursor(content, start + 4);

				break;


			case 4:

				content.insert(pos, "#### ");
				placeCursor(content, start + 5);

				break;

			case 5:

				content.insert(pos, "##### ");
				placeCursor(content, start + 6);

				break;

			case 6:

				content.insert(pos, "###### ");
				placeCursor(content, start + 7);

				break;
		}
	}

	/**
	 * Puts the caret at the offset, kept within the text; a selection is collapsed to it.
	 */
	private static void placeCursor(Editable content, int offset) {
		Selection.setSelection(content, Math.max(0, Math.min(offset, content.length())));
	}

	public static void strikethrough(EditText editText) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);
		int end = Selection.getSelectionEnd(content);

		if (start < 0 || end < 0) {
			return;
		}

		if (start == end) {
			content.insert(start, "~~~~");

			Selection.setSelection(content, start + 2);
		} else {
			content.insert(end, "~~");
			content.insert(start, "~~");
		}
	}


	public static void codeBlock(EditText editText) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);
		int end = Selection.getSelectionEnd(content);

		if (start < 0 || end < 0) {
			return;
		}

		LineBounds lineBounds = LineBounds.of(content, start);

		// On an empty line both fences and two separators go in at the caret, and the caret is set
		// four past start, after the opening backticks and one separator character.
		if (lineBounds.isEmpty()) {
			content.insert(start, "```" + StringUtils.lineSeparator + StringUtils.lineSeparator + "```");

			Selection.setSelection(content, start + 4);
		} else {
			// The fence is added after the line end first so lineBounds.start() stays valid;
			// reversing the builder then puts the backticks first for the fence inserted at the
			// line start.
			StringBuilder temp = new StringBuilder(StringUtils.lineSeparator);

			temp.append("```");

			content.insert(lineBounds.end(), temp);

			temp.reverse();

			content.insert(lineBounds.start(), temp);
		}
	}

	public static void inlineCode(EditText editText) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);
		int end = Selection.getSelectionEnd(content);

		if (start < 0 || end < 0) {
			return;
		}

		if (start == end) {
			content.insert(start, "``");

			Selection.setSelection(content, start + 1);
		} else {
			content.insert(end, "`");
			content.insert(start, "`");
		}
	}

	public static void insertImage(TextView editText, CharSequence altText, CharSequence url) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);

		if (start < 0) {
			Selection.setSelection(content, content.length());

			start = Selection.getSelectionStart(content);
		}

		StringBuilder temp = new StringBuilder();

		temp.append("![");
		temp.append(TextUtils.isEmpty(altText) ? "Image" : altText);
		temp.append("](");
		temp.append(TextUtils.isEmpty(url) ? "https://" : url);
		temp.append(")");

		content.insert(start, temp);

		int pos = start + temp.length();

		Selection.setSelection(content, pos);
	}

	public static void insertLink(TextView editText, CharSequence label, CharSequence url) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);

		if (start < 0) {
			Selection.setSelection(content, content.length());

			start = Selection.getSelectionStart(content);
		}

		StringBuilder temp = new StringBuilder();

		temp.append("[");
		temp.append(TextUtils.isEmpty(label) ? "Link" : label);
		temp.append("](");
		temp.append(TextUtils.isEmpty(url) ? "https://" : url);
		temp.append(")");

		content.insert(start, temp);

		int pos = start + temp.length();

		Selection.setSelection(content, pos);
	}

	public static void insertTable(TextView editText, int numRows, int numCols) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);

		if (start < 0) {
			Selection.setSelection(content, content.length());

			start = Selection.getSelectionStart(content);
		}

		// Returns only when both counts are zero or less.
		if (numRows <= 0 && numCols <= 0) {
			return;
		}

		// Example with 2 rows and 2 columns: numCols becomes 3, the header "| | | " loses its
		// trailing space, the divider "| -- | -- | -- " loses its last four characters to leave "|
		// -- | -- |", and two "| | |" rows follow, each ending with a separator.
		numCols++;

		StringBuilder temp = new StringBuilder();

		for (int i = 0; i < numCols; i++) {
			temp.append("| ");
		}

		int l = temp.length();

		temp.delete(l - 1, l);

		temp.append(StringUtils.lineSeparator);

		for (int i = 0; i < numCols; i++) {
			temp.append("| -- ");
		}

		l = temp.length();

		temp.delete(l - 4, l);

		temp.append(StringUtils.lineSeparator);

		for (int i = 0; i < numRows; i++) {
			for (int j = 0; j < numCols; j++) {
				temp.append("| ");
			}

			l = temp.length();

			temp.delete(l - 1, l);

			temp.append(StringUtils.lineSeparator);
		}

		content.insert(start, temp);
	}

	public static void horizontalRule(EditText editText) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);
		int end = Selection.getSelectionEnd(content);

		if (start < 0 || end < 0) {
			return;
		}

		LineBounds lineBounds = LineBounds.of(content, start);

		// On an empty line the rule goes at the caret and the caret moves after it; otherwise a
		// separator and the rule are appended after the line end.
		if (lineBounds.isEmpty()) {
			content.insert(start, "---");

			Selection.setSelection(content, start + 3);
		} else {
			StringBuilder temp = new StringBuilder(StringUtils.lineSeparator);

			temp.append("---");

			content.insert(lineBounds.end(), temp);
		}
	}

	public static void mathBlock(TextView editText) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);

		if (start < 0) {
			Selection.setSelection(content, content.length());

			start = Selection.getSelectionStart(content);
		}

		StringBuilder temp = new StringBuilder("$$");

		content.insert(start, temp);

		int pos = start + temp.length();

		// The caret ends one past start, between the two dollar signs.
		Selection.setSelection(content, pos - 1);
	}

	public static void insertTask(EditText editText, boolean checked) {
		Editable content = editText.getEditableText();

		int start = Selection.getSelectionStart(content);
		int end = Selection.getSelectionEnd(content);

		if (start < 0 || end < 0) {
			return;
		}

		// The task prefix goes at the selection start, with "x" marking a checked item.
		content.insert(start, checked ? "- [x] " : "- [ ] ");
	}
}
