package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.widget.ItemViewHolder;

import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

/**
 * A file grid that shows a cover image instead of the name and date layout, so the parent binding
 * is fully replaced.
 */
public class CoverFileAdapter extends FileListAdapter<FileEntity> {
    private x.e_2 imageOptions;

    public CoverFileAdapter(Context context, int layout) {
        super(context, layout);
        imageOptions = new x.e_2();
        imageOptions.f(g.i_2.a);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // CENTER scaling shows the image at its own size, without stretching it to the view.
        holder.setImageScaleType(R.id.iv_cover, ImageView.ScaleType.CENTER);
        return holder;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, FileItem item) {
        // The checkbox is set on every bind, so recycled cells lose any earlier selection state.
        holder.setVisibility2(R.id.cb_state, isSelectionMode() ? View.VISIBLE : View.GONE);
        holder.setChecked2(R.id.cb_state, item.isSelected());

        ImageView imageView = (ImageView) holder.findView(R.id.iv_cover);
        a.c_2.u(imageView).p(item.getIdentifier()).q(q.c_2.h()).a(imageOptions).k(imageView);
    }
}
