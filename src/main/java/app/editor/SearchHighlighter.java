package app.editor;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;

import androidx.biometric.R;

import com.ixlanix.greendao.FileEntityDao;
import com.ixlanix.writer.entity.FileEntity;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.data.ThemeUtils;
import component.AppComponents;
import app.log.Logger;
import app.span.HighlightSpan;
import org.greenrobot.greendao.query.WhereCondition;

public class SearchHighlighter {
    /**
     * Index into the highlight spans in the order getSpans returns them; set to 0 by
     * firstHighlight.
     */
    private int cursor;

    public boolean hasHighlights(Editable editable) {
        if (TextUtils.isEmpty(editable)) {
            return false;
        } else {
            return editable.getSpans(0, editable.length(), HighlightSpan.class).length > 0;
        }
    }

    public void clearHighlights(Editable editable) {
        if (!TextUtils.isEmpty(editable)) {
            try {
                HighlightSpan[] spans = editable.getSpans(0, editable.length(), HighlightSpan.class);
                for (HighlightSpan span : spans) {
                    editable.removeSpan(span);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    public void highlightMatches(Context context, Editable editable, String match) {
        if (!TextUtils.isEmpty(editable)
                && !TextUtils.isEmpty(match)) {
            try {
                // The search text is matched literally, so characters like '.' or '(' match
                // themselves.
                final Pattern pattern = Pattern.compile(match, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
                final Matcher matcher = pattern.matcher(editable);

                // Text Highlighting
                int colorAccent = ThemeUtils.getColorAttrWithAlpha(context, R.attr.colorAccent, 235);
                int colorOnAccent = ThemeUtils.getColorAttr(context, com.ixlanix.writer.R.attr.colorOnAccent);

                while (matcher.find()) {
                    // Skip ranges that are already highlighted so the same span is not created twice.
                    HighlightSpan[] spans = editable.getSpans(matcher.start(), matcher.end(), HighlightSpan.class);
                    // Any existing highlight overlapping the match prevents a new span, so
                    // overlapping matches are only partly marked.
                    if (spans.length == 0) {
                        editable.setSpan(new HighlightSpan(colorAccent, colorOnAccent), matcher.start(),
                                matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    public int nextHighlight(Editable editable) {
        if (!TextUtils.isEmpty(editable)) {
            // Moves forward; past the last span the cursor stays on the last index and that span's
            // start is returned. With no spans, -1 is returned.
            cursor++;

            HighlightSpan[] spans = editable.getSpans(0, editable.length(), HighlightSpan.class);
            if (cursor >= 0 && cursor < spans.length) {
                return editable.getSpanStart(spans[cursor]);
            } else {
                // Decrement cursor so when user presses next and then previous, they'll end up with the same span.
                cursor--;
                if (cursor >= 0 && cursor < spans.length) {
                    return editable.getSpanStart(spans[cursor]);
                }
            }
        }
        return -1;
    }

    public int previousHighlight(Editable editable) {
        if (!TextUtils.isEmpty(editable)) {
            // Before the first span the cursor stays at 0 and the first span's start is returned.
            // With no spans, -1 is returned.
            cursor--;

            HighlightSpan[] spans = editable.getSpans(0, editable.length(), HighlightSpan.class);
            if (cursor >= 0 && cursor < spans.length) {
                return editable.getSpanStart(spans[cursor]);
            } else {
                // Increment cursor so when user presses previous and then next, they'll end up with the same span.
                cursor++;
                if (cursor >= 0 && cursor < spans.length) {
                    return editable.getSpanStart(spans[cursor]);
                }
            }
        }
        return -1;
    }

    public int firstHighlight(Editable editable) {
        // Resets the cursor even when the text is empty, and 0 is returned when there are no
        // spans.
        this.cursor = 0;
        if (!TextUtils.isEmpty(editable)) {
            HighlightSpan[] spans = editable.getSpans(0, editable.length(), HighlightSpan.class);
            if (spans.length > 0) {
                return editable.getSpanStart(spans[cursor]);
            }
        }
        return cursor;
    }
    public List<FileEntity> searchFiles(CharSequence keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            try {
                // The keyword goes into a LIKE pattern, so '%' and '_' inside it also act as
                // wildcards.
                WhereCondition whereCondition = FileEntityDao.Properties.Text.like("%" + keyword + "%");
                return AppComponents.queryBuilder(FileEntity.class)
                        .where(whereCondition)
                        .orderDesc(FileEntityDao.Properties.ModificationDate)
                        .list();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        // Returned on empty keyword or query failure; this raw list is immutable.
        return Collections.EMPTY_LIST;
    }

}
