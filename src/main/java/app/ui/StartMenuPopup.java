/*
 * Popup that turns an Android Menu into a vertical list. It has a header settings button that
 * opens SettingsActivity, one row per visible item, a switch row for each checkable item, and a
 * thin separator wherever the group id changes. The list is built once in the constructor, so
 * later changes to the menu are not reflected. The content is measured right away so getHeight can
 * report a real size before the popup is shown. Tapping a row dismisses the popup and then passes
 * the item to the listener set through setItemClickListener.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import app.data.ThemeUtils;
import app.log.Logger;
import app.widget.BasePopupWindow;

import com.ixlanix.writer.R;
import com.ixlanix.writer.activity.SettingsActivity;

public class StartMenuPopup extends BasePopupWindow {

    private MenuItem.OnMenuItemClickListener itemClickListener;

    public StartMenuPopup(Context context, Menu menu) {
        super(context);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // 12dp elevation and a rounded background in the theme's surface color give the popup its
        // raised card look.
        setElevation(context.getResources().getDimensionPixelSize(R.dimen.dp_12));
        setBackgroundDrawable(createRoundedBackground(
                ThemeUtils.getColorAttr(context, R.attr.colorSurface),
                context.getResources().getDimensionPixelSize(R.dimen.item_radius)));
        // With overlap enabled the popup is drawn over its anchor view instead of below it.
        setOverlapAnchor(true);

        populateMenu(context, menu);
    }

    /**
     * The separator gets no size here; populateMenu sets its 1dp height and margins through layout
     * params.
     */
    private View createSeparator(Context context) {
        View separator = new View(context);
        separator.setBackgroundColor(ThemeUtils.getColorAttr(context, R.attr.separatorOnSurface));
        return separator;
    }

    /**
     * Builds a switch row that shows the item's checked state at build time. Toggling the switch
     * changes only the widget; this code does not write it back to the MenuItem.
     */
    private SwitchCompat createCheckableItem(Context context, MenuItem item) {
        Drawable iconDrawable = item.getIcon();
        // Bounds must be set because setCompoundDrawablesRelative uses the drawable's existing
        // bounds, unlike the WithIntrinsicBounds variant. Each visible item therefore needs an
        // icon.
        iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());

        SwitchCompat menuItem = new SwitchCompat(context);
        menuItem.setTextAppearance(R.style.OptionTextStyle);
        menuItem.setGravity(Gravity.CENTER_VERTICAL);
        menuItem.setChecked(item.isChecked());
        menuItem.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_48));
        menuItem.setBackgroundResource(R.drawable.selector_menu_item);
        menuItem.setCompoundDrawablePadding(context.getResources()
                .getDimensionPixelSize(R.dimen.dp_16));
        // 16dp start and end padding with no vertical padding; the 48dp minimum height sets the
        // row height.
        menuItem.setPaddingRelative(context.getResources()
                        .getDimensionPixelSize(R.dimen.dp_16), 0,
                context.getResources().getDimensionPixelSize(R.dimen.dp_16), 0);
        menuItem.setCompoundDrawablesRelative(iconDrawable,
                null, null, null);
        menuItem.setText(item.getTitle());
        return menuItem;
    }

    /**
     * Builds a plain text row with the same styling as the switch row, so both kinds line up in
     * the list.
     */
    private TextView createMenuItem(Context context, MenuItem item) {
        Drawable iconDrawable = item.getIcon();
        // Same bounds requirement as for the checkable row: without bounds the relative compound
        // drawable would not size itself.
        iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());

        TextView menuItem = new AppCompatTextView(context);
        menuItem.setTextAppearance(R.style.OptionTextStyle);
        menuItem.setGravity(Gravity.CENTER_VERTICAL);
        menuItem.setMinimumHeight(context.getResources()
                .getDimensionPixelSize(R.dimen.dp_48));
        menuItem.setBackgroundResource(R.drawable.selector_menu_item);
        menuItem.setCompoundDrawablePadding(context.getResources()
                .getDimensionPixelSize(R.dimen.dp_16));
        menuItem.setPaddingRelative(context.getResources()
                        .getDimensionPixelSize(R.dimen.dp_16), 0,
                context.getResources().getDimensionPixelSize(R.dimen.dp_16), 0);
        menuItem.setCompoundDrawablesRelative(iconDrawable, null, null, null);
        menuItem.setText(item.getTitle());
        return menuItem;
    }

    private void populateMenu(Context context, Menu menu) {
        // Inflated with no parent because the popup window itself holds the content view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_start_menu,
                null, false);
        setContentView(contentView);
        ImageView settingsButton = contentView.findViewById(R.id.iv_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the settings screen starts, with a fade-in/fade-out
                // transition.
                dismiss();
                Intent settingsIntent = new Intent(context, SettingsActivity.class);
                ContextCompat.startActivity(context,
                        settingsIntent,
                        ActivityOptionsCompat.makeCustomAnimation(context,
                                R.anim.fade_in, R.anim.fade_out).toBundle());
            }
        });

        LinearLayout menuItemLayout = contentView.findViewById(R.id.layout_items);
        final int size = menu.size();
        // Starting from 0 means a leading group 0 gets no separator. For visible groups 0,0,1,1,2
        // the separators go before the first 1 and before the 2. If the first visible item is in
        // group 1, a separator is placed above it.
        int lastGroupId = 0;
        for (int i = 0; i < size; i++) {
            final MenuItem item = menu.getItem(i);
            // Hidden items are skipped before the group check, so they neither add a row nor
            // trigger a separator.
            if (!item.isVisible()) {
                continue;
            }
            int currentGroupId = item.getGroupId();
            if (lastGroupId != currentGroupId) {
                View separator = createSeparator(context);
                // Separator spans the full width at 1dp high, with 4dp margins on all sides.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.dp_1));
                param.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.dp_4));
                param.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.dp_4));
                param.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
                param.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
                menuItemLayout.addView(separator, param);
                lastGroupId = currentGroupId;
            }
            View menuItem;
            if (item.isCheckable()) {
                menuItem = createCheckableItem(context, item);
            } else {
                menuItem = createMenuItem(context, item);
            }
            menuItem.setOnClickListener(v -> {
                // The popup closes before the listener runs. Any exception raised while calling
                // the listener is logged instead of being thrown out of the click handler.
                dismiss();
                try {
                    itemClickListener.onMenuItemClick(item);
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            });
            menuItemLayout.addView(menuItem);
        }
        // Measuring with UNSPECIFIED gives the content its natural size with no limit, which
        // getHeight then reports.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * The popup was given WRAP_CONTENT (-2) as its height, so this returns the measured content
     * height instead. Callers placing the popup get a real pixel value.
     */
    @Override
    public int getHeight() {
        return getContentView().getMeasuredHeight();
    }

    public void setItemClickListener(MenuItem.OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
