/*
 * RecyclerView holder that inflates an item layout and offers chainable setters that act on child
 * views by id. Every lookup passes through findView, which searches the item view once per id and
 * caches the result in a SparseArray, so later binds of a recycled holder skip the search. The
 * constructor stores the holder as the item view's tag, which is how click handlers attached to
 * the item view get it back. Setters that need a particular widget type check with instanceof and
 * do nothing for other views; the rest call View methods directly, and each one returns this
 * holder.
 */
package app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.TintableBackgroundView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.Objects;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cache of child views by id, filled lazily by findView; entries stay for the life of the
     * holder.
     */
    private SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(@NonNull View view) {
        super(view);
        // Tagging the item view with its holder lets a listener shared by all rows, such as the
        // adapter, get the holder back from the clicked view.
        view.setTag(this);
    }

    /**
     * create
     *
     * @param ctx      context
     * @param layoutId layout to inflate
     * @param group    container view
     * @return new holder
     */
    public static ItemViewHolder create(Context ctx, int layoutId, ViewGroup group) {
        // The parent is passed so the layout's root parameters resolve against it, but
        // attachToRoot is false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(ctx).inflate(layoutId, group, false);
        return new ItemViewHolder(view);
    }

    public ItemViewHolder setItemLongClickListener(View.OnLongClickListener listener) {
        // Sets the listener on the item root, not on a child.
        this.itemView.setOnLongClickListener(listener);
        return this;
    }

    public ItemViewHolder setImageScaleType(int viewId, ImageView.ScaleType scaleType) {
        View view = findView(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setScaleType(scaleType);
        }
        return this;
    }

    public ItemViewHolder setSpannableText(int viewId, CharSequence charSequence) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // BufferType.SPANNABLE keeps the stored text spannable, so spans can be changed later
            // without setting the text again.
            tv.setText(charSequence, TextView.BufferType.SPANNABLE);
        }
        return this;
    }

    public ItemViewHolder setTextColor(int viewId, int color) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextColor(color);
        }
        return this;
    }

    public ItemViewHolder setTypeface(int viewId, Typeface typeface) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTypeface(typeface);
        }
        return this;
    }

    public ItemViewHolder setVisibility(int viewId, int visibility) {
        // No type check, since every view accepts visibility; an id missing from the layout throws
        // from findView.
        findView(viewId).setVisibility(visibility);
        return this;
    }

    /**
     * TextView.append adds after the existing text, so repeated binds of a recycled holder keep
     * lengthening the text unless it is reset first.
     */
    public ItemViewHolder appendText(int viewId, CharSequence txt) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).append(txt);
        }
        return this;
    }

    /**
     * Same append behavior as appendText, for String input.
     */
    public ItemViewHolder appendString(int viewId, String txt) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).append(txt);
        }
        return this;
    }

    public <T extends View> T findView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            // An id absent from the item layout throws a NullPointerException with this message;
            // only views that were found are cached.
            Objects.requireNonNull(view, "it's null...");
            views.put(viewId, view);
        }
        // Unchecked cast: a caller that asks for the wrong view type gets a ClassCastException at
        // its own assignment, not here.
        return (T) view;
    }

    public ItemViewHolder setBackground(int viewId, Drawable bg) {
        findView(viewId).setBackground(bg);
        return this;
    }

    public ItemViewHolder setItemBackground(Drawable bg) {
        this.itemView.setBackground(bg);
        return this;
    }

    public ItemViewHolder setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        // CardView draws its rounded shape and shadow as its own background, so its color goes
        // through setCardBackgroundColor; other views get a plain color background.
        if (view instanceof CardView) {
            CardView card = (CardView) view;
            card.setCardBackgroundColor(color);
        } else {
            view.setBackgroundColor(color);
        }
        return this;
    }

    public ItemViewHolder setBackgroundRes(int viewId, int bgRes) {
        findView(viewId).setBackgroundResource(bgRes);
        return this;
    }

    public ItemViewHolder setBackgroundTint(int viewId, int color) {
        View view = findView(viewId);
        // AppCompat widgets implement TintableBackgroundView and take the tint through their
        // support method; other views go through ViewCompat. Both apply one color for every state.
        if (view instanceof TintableBackgroundView) {
            ((TintableBackgroundView) view).setSupportBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
        return this;
    }

    public ItemViewHolder setChecked(int viewId, boolean checked) {
        View view = findView(viewId);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    /**
     * setCompoundDrawables uses each drawable's current bounds, so the drawables need bounds set
     * before this call or they are not drawn.
     */
    public ItemViewHolder setCompoundDrawables(int viewId, @Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawables(left, top, right, bottom);
        }
        return this;
    }

    public ItemViewHolder setElevation(int viewId, float elevation) {
        findView(viewId).setElevation(elevation);
        return this;
    }

    public ItemViewHolder setEnabled(int viewId, boolean enabled) {
        findView(viewId).setEnabled(enabled);
        return this;
    }

    public ItemViewHolder setGravity(int viewId, int gravity) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setGravity(gravity);
        }
        return this;
    }

    public ItemViewHolder setIconResource(int viewId, int iconRes) {
        View view = findView(viewId);
        // Only a MaterialButton has an icon; other views are left unchanged.
        if (view instanceof MaterialButton) {
            ((MaterialButton) view).setIconResource(iconRes);
        }
        return this;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemViewHolder setIconTint(int viewId, ColorStateList csl) {
        // The runtime check matches the TargetApi annotation: below Lollipop the call is skipped,
        // and only MaterialButton views take the icon tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View view = findView(viewId);
            if (view instanceof MaterialButton) {
                ((MaterialButton) view).setIconTint(csl);
            }
        }
        return this;
    }

    public ItemViewHolder setImageDrawable(int viewId, Drawable drawable) {
        View view = findView(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
        return this;
    }

    public ItemViewHolder setImageResource(int viewId, int imageResId) {
        View view = findView(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(imageResId);
        }
        return this;
    }

    public ItemViewHolder setItemEnabled(boolean enabled) {
        this.itemView.setEnabled(enabled);
        return this;
    }

    public ItemViewHolder setMaxLines(int viewId, int maxLines) {
        View view = findView(viewId);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setMaxLines(maxLines);
        }
        return this;
    }

    public ItemViewHolder setMinimumHeight(int minHeight) {
        // Acts on the item root, not on a child view; setMinimumWidth does the same.
        this.itemView.setMinimumHeight(minHeight);
        return this;
    }

    public ItemViewHolder setMinimumWidth(int minWidth) {
        this.itemView.setMinimumWidth(minWidth);
        return this;
    }

    public ItemViewHolder setOnCheckedChangeListener(int viewId, @Nullable CompoundButton.OnCheckedChangeListener listener) {
        View view = findView(viewId);
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(listener);
        }
        return this;
    }

    public ItemViewHolder setOnClickListener(int viewId, @Nullable View.OnClickListener listener) {
        View view = findView(viewId);
        // No type check; passing null removes the listener.
        view.setOnClickListener(listener);
        return this;
    }

    public ItemViewHolder setItemClickListener(@Nullable View.OnClickListener listener) {
        // The adapter passes itself here for clickable item roots.
        this.itemView.setOnClickListener(listener);
        return this;
    }

    public ItemViewHolder setOnLongClickListener(int viewId, @Nullable View.OnLongClickListener listener) {
        findView(viewId).setOnLongClickListener(listener);
        return this;
    }

    public ItemViewHolder setPosition(int index) {
        // Takes an index but keeps no state from it; it only returns this holder for chaining.
        return this;
    }

}
