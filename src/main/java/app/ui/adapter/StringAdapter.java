/*
 * Shows each string as a row title with a fresh ripple background per bind; holder creation only
 * delegates to the base adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;
import app.ripple.RippleFactory;

import com.ixlanix.writer.R;

public class StringAdapter extends BaseRecyclerAdapter<String> {

    public StringAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, String s) {
        holder.setSpannableText(R.id.tv_title, s);
        holder.setItemBackground(RippleFactory.createRipple(context, false));
    }
}
