/*
 * Binds each product's logo resource, name and description into a row, with no state kept in the
 * adapter.
 */
package app.ui.adapter;

import android.content.Context;

import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;

import com.ixlanix.writer.R;
import com.ixlanix.writer.item.ProductItem;

public class ProductAdapter extends BaseRecyclerAdapter<ProductItem> {

    public ProductAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, ProductItem item) {
        holder.setImageResource(R.id.iv_logo, item.getLogo());
        holder.setSpannableText(R.id.tv_name, item.getName());
        holder.setSpannableText(R.id.tv_description, item.getDescription());
    }
}
