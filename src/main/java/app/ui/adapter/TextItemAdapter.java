/*
 * Binds text items with per-item gravity and a leading drawable. Elevation, minimum size and an
 * optional background icon are set adapter-wide through setters.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;
import app.ripple.RippleFactory;

import com.ixlanix.writer.R;
import com.ixlanix.writer.item.TextItem;

public class TextItemAdapter extends BaseRecyclerAdapter<TextItem> {
    /**
     * Minimum width and height are applied only when holders are created, so setting them after
     * rows exist affects only rows created later.
     */
    private int minWidth, minHeight, titleElevation;
    private Drawable icon;

    public TextItemAdapter(Context context, int layout) {
        super(context, layout);
        this.titleElevation = 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.setMinimumWidth(minWidth);
        holder.setMinimumHeight(minHeight);
        return holder;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, TextItem textItem) {
        holder.setGravity(R.id.tv_title, textItem.getGravity());
        holder.setSpannableText(R.id.tv_title, textItem.getTitle());
        holder.setElevation(R.id.tv_title, titleElevation);
        // The item's drawable goes in the first compound-drawable slot, and the other three slots
        // are passed as null.
        holder.setCompoundDrawables(R.id.tv_title, textItem.getDrawable(), null, null, null);
        // Without an icon, a new ripple is created; with one, a new drawable from its constant
        // state gives each row its own instance.
        Drawable drawable = icon == null ? RippleFactory.createRipple(context, false) : icon.getConstantState().newDrawable();
        holder.setItemBackground(drawable);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitleElevation(int titleElevation) {
        this.titleElevation = titleElevation;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }
}
