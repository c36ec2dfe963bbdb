/*
 * Generic RecyclerView adapter that keeps its rows in one list and leaves binding to the abstract
 * bindItem. The mutating methods change the list, send the matching fine-grained notification, and
 * then call refreshRange, which rebinds every row so position-based content stays current;
 * failures are logged instead of thrown. Each holder comes from one layout id. For clickable item
 * roots, the adapter itself is the click and long-click listener: it finds the holder through the
 * view tag that ItemViewHolder sets and passes the row's item to the registered item listener.
 */
package app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.PreferenceDefaults;
import app.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    protected Context context;

    protected int layoutId;

    /**
     * Live backing list, and getItems hands out this same list, so changes made through it bypass
     * the notifications; 256 only presizes the list.
     */
    protected List<T> items = new ArrayList<>(256);

    protected PreferenceDefaults settings = PreferenceDefaults.getInstance();

    protected OnItemClickListener<T> clickListener;

    protected OnItemLongClickListener longClickListener;

    public BaseRecyclerAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void add(T item) {
        insert(item, items.size());
    }

    public void insert(T item, int position) {
        try {
            items.add(position, item);
            // An index outside 0..size throws before the notification; in every case the finally
            // block rebinds all rows so bound positions stay correct.
            notifyItemInserted(position);
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            refreshRange();
        }
    }

    public void addAll(Collection<T> models) {
        try {
            int count = models.size();
            // An empty collection sends no insert notification. Example: with 3 items and 2 added,
            // index is 3 and rows 3 and 4 are reported as inserted.
            if (count > 0) {
                int index = items.size();
                items.addAll(models);
                notifyItemRangeInserted(index, count);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            refreshRange();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public abstract void bindItem(ItemViewHolder holder, int index, T item);

    public T getItem(int index) {
        return items.get(index);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public OnItemClickListener getClickListener() {
        return clickListener;
    }

    public int getSize() {
        return items.size();
    }

    public String getString(int resId) {
        return this.context.getString(resId);
    }

    public int indexOf(T model) {
        return items.indexOf(model);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void refreshRange() {
        try {
            // Rebinds rows 0 through size-1; if RecyclerView rejects the call, for instance while
            // it is computing a layout, a full data-set change is sent instead.
            notifyItemRangeChanged(0, items.size());
        } catch (Exception ex) {
            Logger.error(ex);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        ItemViewHolder holder = ItemViewHolder.create(this.context, this.layoutId, group);
        holder.setPosition(viewType);

        // Listeners are attached only when the inflated layout's root is itself clickable or
        // long-clickable.
        if (holder.itemView.isClickable()) {
            holder.setItemClickListener(this);
        }

        if (holder.itemView.isLongClickable()) {
            holder.setItemLongClickListener(this);
        }

        return holder;
    }

    public void removeAt(int index) {
        try {
            items.remove(index);
            notifyItemRemoved(index);
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            refreshRange();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        try {
            // The cast relies on onCreateViewHolder creating only ItemViewHolder instances;
            // binding errors are logged so one failing row does not stop the others.
            bindItem((ItemViewHolder) holder, index, items.get(index));
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void onClick(View view) {
        if (this.clickListener != null) {
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            try {
                // getAdapterPosition returns -1 while the row is being removed; items.get then
                // throws, and the click is logged and dropped.
                int adapterPosition = holder.getAdapterPosition();
                this.clickListener.onItemClick(view, items.get(adapterPosition));
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (this.longClickListener != null) {
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            try {
                int adapterPosition = holder.getAdapterPosition();
                this.longClickListener.onItemLongClick(holder.itemView, this.items.get(adapterPosition));
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
        // Returning true consumes the long press even when no listener is set, so no click is
        // delivered after it.
        return true;
    }

    public void remove(T model) {
        // A model not in the list gives -1; removeAt then fails, logs the error and still
        // refreshes.
        int position = this.items.indexOf(model);
        removeAt(position);
    }

    public void replaceAll(Collection<T> models) {
        try {
            this.items.clear();
            // If adding fails, the list is left cleared, and the finally block still reports the
            // change so the view matches the list.
            this.items.addAll(models);
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            notifyDataSetChanged();
        }
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public interface OnItemChildClickListener<T> {
        void onItemChildClick(View view, T model);
    }

    public interface OnItemChildLongClickListener<T> {
        void onItemChildLongClick(View view, T model);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T model);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T model);
    }

    public void setClickListener(OnItemClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

}
