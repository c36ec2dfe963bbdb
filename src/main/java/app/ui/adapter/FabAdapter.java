/*
 * Renders one button per theme style id, coloured from that theme rather than the current one, and
 * marks the active theme with a check icon. A tap hands the style id to the adapter's item click
 * listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import app.data.ThemeManager;
import app.data.ThemeUtils;
import app.log.Logger;
import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;

import com.ixlanix.writer.R;
import com.ixlanix.writer.application.BaseApplication;

public class FabAdapter extends BaseRecyclerAdapter<Integer> {

    public FabAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, final Integer themeStyle) {
        // Wrapping the application context in the row's style makes the attribute lookups below
        // resolve against that theme, so each button previews its own colours.
        Context wrapper = new ContextThemeWrapper(BaseApplication.getAppContext(), themeStyle.intValue());
        holder.setOnClickListener(R.id.fab, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An exception thrown from the listener call is logged and does not propagate
                    // out of the click.
                    getClickListener().onItemClick(v, themeStyle);
                } catch (Exception ignore) {
                    Logger.error(ignore);
                }
            }
        });

        try {
            holder.setTextColor(R.id.fab, ThemeUtils.getColorAttr(wrapper, R.attr.colorOnPrimary));
            holder.setIconTint(R.id.fab, ColorStateList.valueOf(ThemeUtils.getColorAttr(wrapper, R.attr.colorOnPrimary)));
            holder.setBackgroundTint(R.id.fab, ThemeUtils.getColorAttr(wrapper, androidx.biometric.R.attr.colorPrimary));
            // Only the style equal to ThemeManager's current style gets the check icon; every
            // other button gets a transparent icon, which also overwrites a check left on a
            // recycled holder.
            if (ThemeManager.getThemeStyle() == themeStyle.intValue())
                holder.setIconResource(R.id.fab, R.drawable.ic_done);
            else
                holder.setIconResource(R.id.fab, R.drawable.ic_transparent);
        } catch (Exception ignore) {
            Logger.error(ignore);
        }
        // The label is set outside the try block, so it is shown even when colour resolution
        // fails.
        holder.setSpannableText(R.id.fab, ThemeManager.getThemeNameFor(themeStyle));
    }
}
