/*
 * Lists font file names and previews each title in its own typeface. The checked font is compared
 * against a name read once at construction, so a later font change shows only in a new adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;

import app.data.FontManager;
import app.util.FileNames;
import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;
import app.ripple.RippleFactory;

import com.ixlanix.writer.R;

public class FontAdapter extends BaseRecyclerAdapter<String> {
    private String currentFont;

    public FontAdapter(Context context, int layout) {
        super(context, layout);
        currentFont = FontManager.getFontName(context);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, String font) {
        holder.setSpannableText(R.id.tv_title, FileNames.removeExtension(font));

        // "System.ttf" stands for the platform default. It is not loaded from assets, and it is
        // checked by comparing currentFont with the localized system font label.
        if ("System.ttf".equals(font)) {
            holder.setTypeface(R.id.tv_title, Typeface.DEFAULT);
            String text = getString(R.string.system_font);
            holder.setChecked(R.id.tv_title, text.equals(currentFont));
        } else {
            // Other fonts are read from assets/fonts at every bind; a missing file makes
            // createFromAsset throw.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
            holder.setTypeface(R.id.tv_title, typeface);
            holder.setChecked(R.id.tv_title, font.equals(currentFont));
        }

        holder.setItemBackground(RippleFactory.createRipple(context, false));
    }
}
