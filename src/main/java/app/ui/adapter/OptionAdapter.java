/*
 * Binds option rows whose title, gravity and checked state come from each item. A fresh ripple
 * background is created at every bind, so rows share no drawable.
 */
package app.ui.adapter;

import android.content.Context;

import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;
import app.ripple.RippleFactory;

import com.ixlanix.writer.R;
import com.ixlanix.writer.item.OptionItem;

public class OptionAdapter extends BaseRecyclerAdapter<OptionItem> {

    public OptionAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, OptionItem textItem) {
        holder.setSpannableText(R.id.tv_title, textItem.getTitle());
        holder.setGravity(R.id.tv_title, textItem.getGravity());

        holder.setChecked(R.id.tv_title, textItem.isChecked());
        holder.setItemBackground(RippleFactory.createRipple(context, false));
    }
}
