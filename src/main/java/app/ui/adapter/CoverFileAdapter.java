/*
 * Shows files as cover images with a selection checkbox. It reuses the file list's holder
 * creation, card click wiring and selection state, but replaces that class's whole row binding, so
 * names, dates and sizes are not bound here. One Glide option set is built in the constructor and
 * applied to every image request.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.widget.ItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

public class CoverFileAdapter extends FileListAdapter<FileEntity> {
    private RequestOptions imageOptions;

    public CoverFileAdapter(Context context, int layout) {
        super(context, layout);
        imageOptions = new RequestOptions();
        // DiskCacheStrategy.ALL keeps both the fetched source and the decoded result on disk, so
        // scrolling back to a cover does not fetch it again.
        imageOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The scale type is set once per holder at creation, so binding only has to swap the
        // image.
        holder.setImageScaleType(R.id.iv_cover, ImageView.ScaleType.CENTER);
        return holder;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, FileItem item) {
        holder.setVisibility(R.id.cb_state, isSelectionMode() ? View.VISIBLE : View.GONE);
        holder.setChecked(R.id.cb_state, item.isSelected());

        ImageView imageView = holder.findView(R.id.iv_cover);
        // Glide.with(imageView) ties the request to that view, so a recycled holder's earlier load
        // is replaced by this one; the item's identifier is the load source.
        Glide.with(imageView).load(item.getIdentifier()).transition(DrawableTransitionOptions.withCrossFade()).apply(imageOptions).into(imageView);
    }
}
