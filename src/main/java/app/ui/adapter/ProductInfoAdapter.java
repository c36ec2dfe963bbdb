/*
 * Formats purchase rows from in-app product info for a lifetime purchase and two subscriptions.
 * Texts, colours and background are chosen by product id, compared case-insensitively. A
 * discounted price is shown as a struck-through old price followed by the new one, and equal
 * prices show a single price. Any other product id leaves the row unbound.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import app.data.ThemeUtils;
import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;

import com.huawei.hms.iap.entity.ProductInfo;
import com.ixlanix.writer.R;

public class ProductInfoAdapter extends BaseRecyclerAdapter<ProductInfo> {

    public ProductInfoAdapter(Context context, int layout) {
        super(context, layout);
    }

    /**
     * Builds "old new" as one span. The old price is struck through, bold, at 90% size and alpha
     * 200 of the colour; then comes a space, then the new price in bold at alpha 240. For "$9.99"
     * and "$4.99" the result reads "$9.99 $4.99" with the first part crossed out.
     */
    private Spannable buildPriceSpan(String oldPrice, String newPrice, int color) {
        SpannableString oldPriceSpannable = new SpannableString(oldPrice);
        oldPriceSpannable.setSpan(new StrikethroughSpan(), 0, oldPriceSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        oldPriceSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, oldPriceSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        oldPriceSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, oldPriceSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        oldPriceSpannable.setSpan(new ForegroundColorSpan(ThemeUtils.withAlpha(200, color)), 0, oldPriceSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString newPriceSpannable = new SpannableString(newPrice);
        newPriceSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, newPriceSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newPriceSpannable.setSpan(new ForegroundColorSpan(ThemeUtils.withAlpha(240, color)), 0, newPriceSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(oldPriceSpannable).append(" ").append(newPriceSpannable);
        return stringBuilder;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, ProductInfo item) {
        // The lifetime product uses the accent background and on-accent text colours; the period
        // line is drawn at alpha 200 so it reads lighter than the price.
        if ("premium.forever".equalsIgnoreCase(item.getProductId())) {
            holder.setSpannableText(R.id.tv_description, getString(R.string.lifetime_membership_description));
            holder.setSpannableText(R.id.tv_period, getString(R.string.lifetime_membership));

            holder.setTextColor(R.id.tv_period, ThemeUtils.getColorAttrWithAlpha(context, R.attr.colorOnAccent, 200));
            holder.setTextColor(R.id.tv_price, ThemeUtils.getColorAttr(context, R.attr.colorOnAccent));

            holder.setBackgroundRes(R.id.layout_content, R.drawable.selector_purchase_accent_button);

            // Here the original local price is the old price and the current price is the new one;
            // TextUtils.equals also treats two nulls as equal.
            String oldPrice = item.getOriginalLocalPrice();
            String newPrice = item.getPrice();
            if (TextUtils.equals(oldPrice, newPrice)) {
                holder.setSpannableText(R.id.tv_price, oldPrice);
            } else {
                holder.setSpannableText(R.id.tv_price, buildPriceSpan(oldPrice, newPrice, ThemeUtils.getColorAttr(context, R.attr.colorOnAccent)));
            }
        } else if ("premium.subscription.yearly".equalsIgnoreCase(item.getProductId())
                || "premium.subscription.monthly".equalsIgnoreCase(item.getProductId())) {
            // The two subscriptions differ only in their texts.
            boolean yearly = "premium.subscription.yearly".equalsIgnoreCase(item.getProductId());
            holder.setSpannableText(R.id.tv_description, getString(yearly ? R.string.yearly_subscription_description : R.string.monthly_subscription_description));
            holder.setSpannableText(R.id.tv_period, getString(yearly ? R.string.yearly_subscription : R.string.monthly_subscription));

            // Subscriptions use the primary text colour and the plain purchase background instead
            // of the accent ones.
            holder.setTextColor(R.id.tv_period, ThemeUtils.getColorAttrWithAlpha(context, R.attr.textColorPrimary, 200));
            holder.setTextColor(R.id.tv_price, ThemeUtils.getColorAttr(context, R.attr.textColorPrimary));

            holder.setBackgroundRes(R.id.layout_content, R.drawable.selector_purchase_button);

            // For subscriptions the special price is the offer; an empty or identical offer falls
            // back to the regular price alone.
            String oldPrice = item.getPrice();
            String newPrice = item.getSubSpecialPrice();

            if (TextUtils.equals(oldPrice, newPrice) || TextUtils.isEmpty(newPrice)) {
                holder.setSpannableText(R.id.tv_price, oldPrice);
            } else {
                holder.setSpannableText(R.id.tv_price, buildPriceSpan(oldPrice, newPrice, ThemeUtils.getColorAttr(context, R.attr.textColorPrimary)));
            }
        }
    }
}
