/*
 * Lists font style ids, checks the one equal to ThemeManager's current font style, and labels each
 * with its style name over a fresh ripple background per bind.
 */
package app.ui.adapter;

import android.content.Context;

import app.data.ThemeManager;
import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;
import app.ripple.RippleFactory;

import com.ixlanix.writer.R;

public class ThemeAdapter extends BaseRecyclerAdapter<Integer> {

    public ThemeAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, Integer style) {
        holder.setChecked(R.id.tv_title, ThemeManager.getFontStyle() == style.intValue());
        holder.setSpannableText(R.id.tv_title, ThemeManager.getFontStyleName(context, style));
        holder.setItemBackground(RippleFactory.createRipple(context, false));
    }
}
