/*
 * Binds each license entry's name, URL and license text to three text views, one entry per row,
 * keeping no state of its own.
 */
package app.ui.adapter;

import android.content.Context;

import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;

import com.ixlanix.writer.R;
import com.ixlanix.writer.item.LicenseItem;

public class LicenseAdapter extends BaseRecyclerAdapter<LicenseItem> {

    public LicenseAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, LicenseItem license) {
        holder.setSpannableText(R.id.tv_name, license.getName());
        holder.setSpannableText(R.id.tv_url, license.getUrl());
        holder.setSpannableText(R.id.tv_license, license.getLicense());
    }
}
