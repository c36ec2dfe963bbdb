/*
 * Lets the user reorder RecyclerView items by long-press drag and tints the dragged item while it
 * moves. The anonymous ItemTouchHelper.Callback does all the work: it picks drag directions from
 * the layout manager, reorders the adapter's list one swap at a time, and paints a rounded
 * highlight when a drag starts. clearView removes that highlight when the drag ends. The helper's
 * fields are read at event time, so the setters take effect whenever they are called. Nothing
 * reacts to touches until attachToRecyclerView is called.
 */
package app.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.ixlanix.writer.R;

import app.data.ThemeUtils;
import app.log.Logger;
import app.widget.BaseRecyclerAdapter;

import java.util.Collections;

public class DragSwipeHelper {
    /**
     * Created by attachToRecyclerView, so it is null before that call.
     */
    private ItemTouchHelper touchHelper;
    private OnItemMoveListener moveListener;
    private RecyclerView recyclerView;
    private boolean dragEnabled = true;
    /**
     * Highlight color behind a dragged item. 0 means unset and makes onSelectedChanged use the
     * theme's ripple color instead, so setHighlightColor(0) also gives the theme color.
     */
    private int backgroundColor;
    /**
     * Corner radius, in pixels, of the highlight GradientDrawable built in onSelectedChanged.
     */
    private int cornerRadius;

    /**
     * Reads moveListener, backgroundColor and dragEnabled from the outer instance at each event
     * instead of copying them, so later setter calls still apply.
     */
    private ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Runs when the drag ends. It replaces the highlight drawable with a transparent
            // background and rebinds every item so the holders redraw from their bound data.
            // Failures such as a missing adapter are logged and swallowed.
            super.clearView(recyclerView, viewHolder);
            try {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch(Exception exception) {
                Logger.error(exception);
            }
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
            // Any item may be a drop target.
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The swipe flags are 0 in every branch, so no swipe direction is allowed and onSwiped
            // has nothing to handle. Grid, staggered grid and flexbox layouts allow all four drag
            // directions; any other layout manager is cast to LinearLayoutManager and may drag
            // only along its axis.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else if (layoutManager instanceof FlexboxLayoutManager) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                } else {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof BaseRecyclerAdapter) {
                BaseRecyclerAdapter baseRecyclerAdapter = (BaseRecyclerAdapter) adapter;
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Swaps neighbours instead of swapping the two ends so the items in between shift
                // by one. For example, moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so the
                // item from 1 ends at 4 and the old items 2 to 4 move to 1 to 3.
                if (fromPosition < toPosition) {
                    for (int index = fromPosition; index < toPosition; index++) {
                        Collections.swap(baseRecyclerAdapter.getItems(), index, index + 1);
                    }
                } else {
                    for (int index = fromPosition; index > toPosition; index--) {
                        Collections.swap(baseRecyclerAdapter.getItems(), index, index - 1);
                    }
                }

                // Notifies after the list is reordered so the adapter animates the move, then
                // calls the listener, which therefore sees the new order. Returns true even when
                // the adapter is not a BaseRecyclerAdapter and nothing moved.
                baseRecyclerAdapter.notifyItemMoved(fromPosition, toPosition);
                if (moveListener != null) {
                    moveListener.onItemMove(recyclerView, viewHolder, target);
                }
            }
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // Swipe and long-press drag share the single dragEnabled switch.
            return dragEnabled;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return dragEnabled;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // Paints the highlight only when a drag or swipe starts. For the idle state only super
            // runs; the highlight is removed in clearView.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                int backgroundColor;
                // fall back to the theme's ripple color when no highlight color was set
                if (DragSwipeHelper.this.backgroundColor == 0)
                    backgroundColor = ThemeUtils.getColorAttr(recyclerView.getContext(), R.attr.rippleColor);
                else
                    backgroundColor = DragSwipeHelper.this.backgroundColor;

                // View.setBackground needs API 16, so older devices get a flat color without
                // rounded corners.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    gradientDrawable.setCornerRadius(cornerRadius);
                    gradientDrawable.setColor(backgroundColor);

                    viewHolder.itemView.setBackground(gradientDrawable);
                } else {
                    viewHolder.itemView.setBackgroundColor(backgroundColor);
                }
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

    };

    public DragSwipeHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Builds the touch helper around the callback and binds it to the list given to the
     * constructor.
     */
    public void attachToRecyclerView() {
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    public void setHighlightColor(int highlightColor) {
        this.backgroundColor = highlightColor;
    }

    public void setOnItemMoveListener(OnItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public interface OnItemMoveListener {
        void onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target);
    }

}
