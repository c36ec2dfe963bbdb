/*
 * Binds file and folder rows for a list that can show icons, content previews, search excerpts
 * with highlighted matches, and a selection mode. Display flags come from setters and are read at
 * bind time. Only setSelectionMode and setAllSelected call refreshRange, so the other setters take
 * effect when rows are next bound. Selection is stored on the items themselves, and the selection
 * helpers scan the base class's items. Icon, title and focus colours come from one ten-entry
 * palette indexed by position.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import app.data.ThemeUtils;
import app.util.FileNames;
import app.util.DrawableUtils;
import app.util3.AppSettings;
import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;
import app.span.HighlightSpan;
import format.DateFormatter;
import app.log.Logger;

import com.ixlanix.writer.R;
import com.ixlanix.writer.item.FileItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileListAdapter<T> extends BaseRecyclerAdapter<FileItem<T>> {
    /**
     * This is the default pattern for dates that are neither today nor yesterday; setDateFormat
     * replaces it.
     */
    private String dateFormat = "MMMM dd, HH:mm";
    /**
     * These theme colours are resolved once in the constructor and used as card backgrounds:
     * surface for normal rows, and the disabled colour for selected or non-selectable ones.
     */
    private int surfaceColor, disabledColor;

    public FileListAdapter(Context context, int layout) {
        super(context, layout);
        settings.applyDefaults(context);

        folderIcon = DrawableUtils.getIcon(context, R.drawable.ic_folder);
        fileIcon = DrawableUtils.getIcon(context, R.drawable.shape_file_background);

        surfaceColor = ThemeUtils.getColorAttr(context, R.attr.colorSurface);
        disabledColor = ThemeUtils.getColorAttr(context, R.attr.colorBackgroundDisabled);
    }

    /**
     * The row palette is chosen by position % 10, so position 23 takes the fourth entry and the
     * colours repeat every ten rows.
     */
    private String[] colors = new String[]{"#F8A942", "#52BB93", "#EF4F47", "#8ACA38", "#FC6622",
            "#017CFF", "#A842FF", "#F23D52", "#DB639B", "#06D9DE"};

    private boolean showIcons;
    private boolean showContent;
    private boolean selectionMode;
    private boolean searchMode;
    private Drawable folderIcon, fileIcon;
    private CharSequence searchText;
    /**
     * This stays 0 until setMaxLines is called; the value reaches the content view only in search
     * mode without content preview.
     */
    private int maxLines;

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    public void setSearchText(CharSequence searchText) {
        this.searchText = searchText;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Leaving selection mode clears every item's selection before the refresh, so re-entering
        // starts with nothing checked.
        if (!selectionMode) {
            for (FileItem item : items) item.setSelected(false);
        }
        refreshRange();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The holder is stored as the card's tag, and the adapter is registered for clicks and
        // long clicks on the card. If finding or wiring the card throws, the error is logged and
        // the holder is returned without these listeners.
        try {
            CardView cardView = holder.findView(R.id.card_view);
            cardView.setTag(holder);
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);
        } catch (Exception ignore) {
            Logger.error(ignore);
        }
        return holder;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, FileItem item) {
        // The row's current position is written back to the item on each bind.
        item.setPosition(position);
        // The extension setting is read at every bind rather than cached, so a change shows on the
        // next bind.
        if (AppSettings.isShowFileExtensions()) {
            holder.setSpannableText(R.id.tv_name, item.getName());
        } else {
            holder.setSpannableText(R.id.tv_name, FileNames.removeExtension(item.getName()));
        }

        // Both branches set icon visibility, date gravity and size visibility, so a recycled
        // holder does not keep a folder's layout on a file row, or the reverse.
        if (item.isFolder()) {
            if (showIcons) {
                String color = colors[position % 10];

                // Folders get a rounded background in the row's palette colour behind the shared
                // folder icon.
                Drawable background = DrawableUtils.createRoundRectDrawable(context, Color.parseColor(color));
                holder.setBackground(R.id.iv_icon, background);

                holder.setImageDrawable(R.id.iv_icon, folderIcon);
            }
            holder.setVisibility(R.id.iv_icon, showIcons ? View.VISIBLE : View.GONE);
            holder.setGravity(R.id.tv_last_modified, Gravity.CENTER);
            holder.setVisibility(R.id.tv_size, View.GONE);
        } else {
            if (showIcons) {
                String color = colors[position % 10];

                holder.setBackground(R.id.iv_icon, fileIcon);

                // Files get the shared file background, with the abbreviated name drawn in the
                // palette colour as the image.
                Drawable icon = DrawableUtils.createTextDrawable(context, item.getAbbreviatedName(), Color.parseColor(color));
                holder.setImageDrawable(R.id.iv_icon, icon);
            }

            holder.setVisibility(R.id.iv_icon, showIcons ? View.VISIBLE : View.GONE);
            holder.setGravity(R.id.tv_last_modified, Gravity.START);
            holder.setVisibility(R.id.tv_size, View.VISIBLE);
            // The size is formatted for the context's locale and then lowercased, so a value such
            // as "1.2 MB" shows as "1.2 mb".
            holder.setSpannableText(R.id.tv_size, Formatter.formatFileSize(context, item.getSize()).toLowerCase(Locale.getDefault()));
        }

        long timeStamp = item.getModificationDate();
        // Today's and yesterday's timestamps show the localized day word followed by HH:mm, such
        // as the today string plus " 14:05"; older ones use dateFormat.
        if (DateFormatter.isToday(timeStamp)) {
            holder.setSpannableText(R.id.tv_last_modified, new StringBuilder(getString(R.string.today)).append(" ").append(DateFormatter.format(timeStamp, "HH:mm")));
        } else if (DateFormatter.isYesterday(timeStamp)) {
            holder.setSpannableText(R.id.tv_last_modified, new StringBuilder(getString(R.string.yesterday)).append(" ").append(DateFormatter.format(timeStamp, "HH:mm")));
        } else {
            holder.setSpannableText(R.id.tv_last_modified, DateFormatter.format(timeStamp, dateFormat));
        }

        // Content preview takes precedence over search mode; when both are set, no search excerpt
        // is built.
        if (showContent) {
            String color = colors[position % 10];
            holder.setTextColor(R.id.tv_name, Color.parseColor(color));

            String text = item.getText();
            if (TextUtils.isEmpty(text)) {
                holder.setVisibility(R.id.tv_content, View.GONE);
            } else if (item.isExpanded()) {
                holder.setSpannableText(R.id.tv_content, text);
                holder.setMaxLines(R.id.tv_content, Integer.MAX_VALUE);
                holder.setVisibility(R.id.tv_content, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_content, View.GONE);
            }
        } else if (searchMode) {
            String color = colors[position % 10];
            holder.setTextColor(R.id.tv_name, Color.parseColor(color));
            holder.setGravity(R.id.tv_name, Gravity.START);

            holder.setMaxLines(R.id.tv_content, maxLines);

            String text = item.getText();
            if (TextUtils.isEmpty(text)) {
                holder.setVisibility(R.id.tv_content, View.GONE);
            } else {
                // With no search text, the first 1000 characters are shown without highlighting;
                // shorter text is shown whole.
                if (TextUtils.isEmpty(searchText)) {
                    int endIndex = 1000;
                    if (endIndex < text.length())
                        text = text.subSequence(0, endIndex).toString();
                    holder.setSpannableText(R.id.tv_content, text);
                } else {
                    try {
                        // Excerpt starts a little before the first match
                        int startIndex = TextUtils.indexOf(text, searchText);
                        // For a first match at index 40, the excerpt runs from 28 to 1028, clamped
                        // to the text length. A match at 5, or no exact match (indexOf returns
                        // -1), starts the excerpt at 0.
                        startIndex = (startIndex > 12 ? startIndex - 12 : 0);
                        int endIndex = startIndex + 1000;
                        if (endIndex >= text.length()) endIndex = text.length();
                        CharSequence subSequence = TextUtils.substring(text, startIndex, endIndex);
                        Editable selection = SpannableStringBuilder.valueOf(subSequence);

                        // The query is quoted so regex characters match literally, and matching
                        // ignores case. Every occurrence inside the excerpt is highlighted, while
                        // the start index came from an exact-case search.
                        Matcher matcher = Pattern.compile(Pattern.quote(String.valueOf(searchText)), Pattern.CASE_INSENSITIVE).matcher(selection);
                        int color_accent = ThemeUtils.getColorAttrWithAlpha(context, androidx.biometric.R.attr.colorAccent, 235);
                        int color_onaccent = ThemeUtils.getColorAttr(context, R.attr.colorOnAccent);

                        while (matcher.find()) {
                            int firstIndex = matcher.start();
                            int lastIndex = matcher.end();
                            HighlightSpan highlightSpan = new HighlightSpan(color_accent, color_onaccent);
                            selection.setSpan(highlightSpan, firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // Ellipses mark text cut from the front (startIndex above 0) and from the
                        // end (endIndex below the full length).
                        if (startIndex > 0) {
                            holder.setSpannableText(R.id.tv_content, Character.toString('\u2026'));
                            holder.appendText(R.id.tv_content, selection);
                        } else {
                            holder.setSpannableText(R.id.tv_content, selection);
                        }

                        if (endIndex < text.length()) {
                            holder.appendString(R.id.tv_content, Character.toString('\u2026'));
                        }
                    } catch (Exception ignore) {
                        // A failure while building the excerpt is logged, and the content view is
                        // still made visible below.
                        Logger.error(ignore);
                    }
                }
                holder.setVisibility(R.id.tv_content, View.VISIBLE);
            }
        } else {
            holder.setVisibility(R.id.tv_content, View.GONE);
        }

        // In selection mode the checkbox shows the item's state, and a selected card is dimmed
        // with the disabled colour.
        if (selectionMode) {
            holder.setVisibility(R.id.cb_state, View.VISIBLE);
            holder.setChecked(R.id.cb_state, item.isSelected());
            if (item.isSelected()) {
                holder.setBackgroundColor(R.id.card_view, disabledColor);
            } else {
                holder.setBackgroundColor(R.id.card_view, surfaceColor);
            }
        } else {
            holder.setVisibility(R.id.cb_state, View.GONE);
            // Outside selection mode, non-selectable items are dimmed, and a focused selectable
            // item gets its palette colour at alpha 30 as a light tint.
            if (item.isSelectable()) {
                if (item.isFocused()) {
                    int color = Color.parseColor(colors[position % 10]);
                    holder.setBackgroundColor(R.id.card_view, ThemeUtils.withAlpha(30, color));
                } else {
                    holder.setBackgroundColor(R.id.card_view, surfaceColor);
                }
            } else {
                holder.setBackgroundColor(R.id.card_view, disabledColor);
            }
        }
    }

    public List<FileItem> getSelectedItems() {
        List<FileItem> selectedItems = new ArrayList<>();
        for (FileItem item : items) {
            if (item.isSelected()) selectedItems.add(item);
        }
        return selectedItems;
    }

    public int getSelectedCount() {
        int count = 0;
        for (FileItem item : items)
            if (item.isSelected()) count++;
        return count;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Marks every item selected or not, whether or not selection mode is on, then refreshes.
     */
    public void setAllSelected(boolean b) {
        for (FileItem item : items) item.setSelected(b);
        refreshRange();
    }

    /**
     * Like the other display setters, this does not refresh; rows change when they are next bound.
     */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }
}
