/*
 * Shows title rows whose gravity, elevation, minimum size and background can be tuned through
 * setters before binding.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;

import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;
import app.ripple.RippleFactory;

import com.ixlanix.writer.R;

public class IconTitleAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Minimum width and height default to 0 and are applied only when holders are created, so they
     * must be set before the list creates its rows.
     */
    private int gravity, minWidth, minHeight, titleElevation;
    private Drawable icon;

    public IconTitleAdapter(Context context, int layout) {
        super(context, layout);
        this.gravity = Gravity.START;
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
    public void bindItem(ItemViewHolder holder, int position, String title) {
        holder.setGravity(R.id.tv_title, gravity);
        holder.setSpannableText(R.id.tv_title, title);
        holder.setElevation(R.id.tv_title, titleElevation);

        // With no icon, a fresh ripple is used. Otherwise a new drawable from the icon's constant
        // state gives each row its own instance instead of sharing one drawable between views.
        Drawable drawable = icon == null ? RippleFactory.createRipple(context, false) : icon.getConstantState().newDrawable();
        holder.setItemBackground(drawable);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitleElevation(int titleElevation) {
        this.titleElevation = titleElevation;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }
}
