package app.undo;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Undo and redo history of an EditText, filled as a TextWatcher added to it: each change is one
 * step. Changes made while tracking is off (the default), and the ones undo and redo make, are not
 * recorded; a new change clears the redo steps.
 */
public class UndoManager implements TextWatcher {

    private static class Edit {
        final int start;
        final String before;
        final String after;

        Edit(int start, String before, String after) {
            this.start = start;
            this.before = before;
            this.after = after;
        }
    }

    private final Deque<Edit> undoSteps = new ArrayDeque<>();
    private final Deque<Edit> redoSteps = new ArrayDeque<>();
    private boolean tracking;
    private boolean applying;
    private String replaced;

    public boolean canUndo() {
        return !undoSteps.isEmpty();
    }

    public boolean canRedo() {
        return !redoSteps.isEmpty();
    }

    /**
     * Reverts the last change and puts the caret after the restored text. False when there is
     * nothing to undo.
     */
    public boolean undo(EditText editText) {
        if (undoSteps.isEmpty()) {
            return false;
        }
        Edit edit = undoSteps.pop();
        redoSteps.push(edit);
        apply(editText, edit.start, edit.after, edit.before);
        return true;
    }

    /**
     * Makes the last undone change again. False when there is nothing to redo.
     */
    public boolean redo(EditText editText) {
        if (redoSteps.isEmpty()) {
            return false;
        }
        Edit edit = redoSteps.pop();
        undoSteps.push(edit);
        apply(editText, edit.start, edit.before, edit.after);
        return true;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    private void apply(EditText editText, int start, String removed, String inserted) {
        Editable text = editText.getText();
        applying = true;
        try {
            text.replace(start, start + removed.length(), inserted);
            Selection.setSelection(text, start + inserted.length());
        } finally {
            applying = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (tracking && !applying) {
            replaced = s.subSequence(start, start + count).toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (tracking && !applying && replaced != null) {
            undoSteps.push(new Edit(start, replaced, s.subSequence(start, start + count).toString()));
            redoSteps.clear();
            replaced = null;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
