/*
 * Binds each UploadItem to a recycled row: the file name, a description chosen by the item's
 * state, and an icon only once the item is done or has failed. Long presses on the icon go to the
 * listener set through setChildLongClickListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixlanix.writer.R;

import app.upload.UploadItem;
import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;

/**
 * The files of an upload: name, state (with the reason of a failure) and a state icon (done or
 * failed); a long press on the icon goes to the child long-click listener.
 */
public class UploadTaskAdapter extends BaseRecyclerAdapter<UploadItem> {

    /**
     * Null until set; it is read when the press happens, not at bind time, so a listener set after
     * rows are bound still gets their presses.
     */
    private OnItemChildLongClickListener<UploadItem> childLongClickListener;

    public UploadTaskAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, final UploadItem item) {
        holder.setSpannableText(R.id.tv_name, item.getName());
        // STATE_WAITING (0) and any unknown value take the default branch; the uploading and
        // waiting branches clear the icon so a recycled row drops the icon of its earlier item.
        switch (item.getState()) {
            case UploadItem.STATE_UPLOADING:
                holder.setSpannableText(R.id.tv_description, getString(R.string.upload_uploading));
                holder.setImageDrawable(R.id.iv_action, null);
                break;
            case UploadItem.STATE_DONE:
                holder.setSpannableText(R.id.tv_description, getString(R.string.done));
                holder.setImageResource(R.id.iv_action, R.drawable.ic_done);
                break;
            case UploadItem.STATE_FAILED:
                holder.setSpannableText(R.id.tv_description,
                        context.getString(R.string.upload_failed_reason, item.getError()));
                holder.setImageResource(R.id.iv_action, R.drawable.ic_clear);
                break;
            default:
                holder.setSpannableText(R.id.tv_description, getString(R.string.upload_waiting));
                holder.setImageDrawable(R.id.iv_action, null);
                break;
        }
        holder.setOnLongClickListener(R.id.iv_action, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (childLongClickListener != null) {
                    childLongClickListener.onItemChildLongClick(view, item);
                }
                // True consumes the long press even when no listener is set.
                return true;
            }
        });
    }

    public void setChildLongClickListener(OnItemChildLongClickListener<UploadItem> listener) {
        this.childLongClickListener = listener;
    }
}
