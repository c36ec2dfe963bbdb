package app.ui.adapter;

import android.content.Context;

import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.DraftEntity;

import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;
import format.DateFormatter;

/**
 * The drafts list: each card shows the draft's text (four lines, or all of it while expanded)
 * and its creation date. A tap on the card goes to the child click listener, a long press to the
 * child long-click listener, each with the card and its draft.
 */
public class DraftAdapter extends BaseRecyclerAdapter<DraftEntity> {

    private OnItemChildClickListener<DraftEntity> childClickListener;
    private OnItemChildLongClickListener<DraftEntity> childLongClickListener;

    public DraftAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, final DraftEntity draft) {
        holder.setSpannableText(R.id.tv_content, draft.getText());
        holder.setMaxLines(R.id.tv_content, draft.isExpanded() ? Integer.MAX_VALUE : 4);
        holder.setSpannableText(R.id.tv_last_modified, DateFormatter.format(draft.getCreationDate(), "MMMM dd, hh:mm"));
        holder.setOnClickListener(R.id.card_view, view -> {
            if (childClickListener != null) {
                childClickListener.onItemChildClick(view, draft);
            }
        });
        holder.setOnLongClickListener(R.id.card_view, view -> {
            if (childLongClickListener != null) {
                childLongClickListener.onItemChildLongClick(view, draft);
            }
            return true;
        });
    }

    public void setChildClickListener(OnItemChildClickListener<DraftEntity> childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setChildLongClickListener(OnItemChildLongClickListener<DraftEntity> childLongClickListener) {
        this.childLongClickListener = childLongClickListener;
    }
}
