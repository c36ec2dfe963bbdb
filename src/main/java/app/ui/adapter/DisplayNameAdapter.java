/*
 * Lists path strings, showing each through StorageFolders.toRelativePath rather than as given,
 * over a ripple row background.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.util.StorageFolders;
import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;
import app.ripple.RippleFactory;

import com.ixlanix.writer.R;

public class DisplayNameAdapter extends BaseRecyclerAdapter<String> {

    public DisplayNameAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, String s) {
        holder.setSpannableText(R.id.tv_name, StorageFolders.toRelativePath(s));
        // A new ripple is created at every bind, so no drawable instance is shared between rows.
        holder.setItemBackground(RippleFactory.createRipple(context, false));
    }
}
