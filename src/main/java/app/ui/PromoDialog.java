/*
 * Shows a limited-time offer card: a 60-second countdown on the primary label, styled discount and
 * price text, and a feature list. The countdown is a self-rescheduling message loop on a
 * main-looper Handler. onAttachedToWindow seeds it, each message re-sends itself one second later
 * with one less second, and the dialog dismisses once the count goes negative. Tapping the price
 * stops the loop, hides the countdown and opens a PurchaseDialog with the activation description.
 * dismiss clears pending countdown messages before closing.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import app.data.ThemeUtils;
import app.log.Logger;
import app.util.StringUtils;
import app.widget.InsetCardDialog;

import com.ixlanix.writer.R;

public class PromoDialog extends InsetCardDialog {
    /**
     * Message 0 carries the seconds left in obj. Starting from 60 the label reads 00:00:60, then
     * 00:00:59, down through 00:00:09 to 00:00:00. The next message carries -1 and dismisses the
     * dialog, about 61 seconds after attach.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                int secondsLeft = (Integer) message.obj;
                if (secondsLeft < 0) {
                    PromoDialog.this.dismiss();
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("00:00:");
                // Pads single digits: 7 shows as 00:00:07, while 10 and above are appended as they
                // are.
                if (secondsLeft > 9) {
                    sb.append(secondsLeft);
                } else {
                    sb.append(0);
                    sb.append(secondsLeft);
                }
                PromoDialog.this.primaryButton.setText(sb.toString());

                Handler handler = PromoDialog.this.handler;
                // Each tick obtains a fresh message holding one second less and sends it 1000 ms
                // later; this chain is the only thing that keeps the countdown going.
                Message msg = handler.obtainMessage(0, secondsLeft - 1);
                PromoDialog.this.handler.sendMessageDelayed(msg, 1000L);
            }
        }
    };

    private TextView primaryButton;
    private TextView discountView;
    private TextView priceView;
    private TextView notNowView;
    private TextView titleView;
    private TextView featuresView;

    public PromoDialog(Context context) {
        super(context);
    }

    /**
     * Enlarges the first "80" to 1.4 times the size. If the text has no "80" (index -1) or begins
     * with it (index 0), the string comes back unstyled.
     */
    private Spannable highlightPercent(String text) {
        SpannableString spannableString = new SpannableString(text);
        int index = TextUtils.indexOf(spannableString, "80");
        if (index > 0) {
            // Covers exactly the two characters of "80".
            spannableString.setSpan(new RelativeSizeSpan(1.4f), index, index + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Builds the original price struck through, bold and at 0.9x, then the sale price in bold,
     * then the note on a new line at 0.8x. The sale price uses alpha 240; the other parts use 200.
     */
    private Spannable buildPriceText(Context context, String originalPrice, String salePrice, String note) {
        SpannableString spannableString = new SpannableString(originalPrice);
        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ThemeUtils.getColorAttrWithAlpha(context, R.attr.colorOnAccent, 200)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableString2 = new SpannableString(salePrice);
        spannableString2.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString2.setSpan(new ForegroundColorSpan(ThemeUtils.getColorAttrWithAlpha(context, R.attr.colorOnAccent, 240)), 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableString3 = new SpannableString(note);
        spannableString3.setSpan(new RelativeSizeSpan(0.8f), 0, spannableString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString3.setSpan(new ForegroundColorSpan(ThemeUtils.getColorAttrWithAlpha(context, R.attr.colorOnAccent, 200)), 0, spannableString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The parts go in this order: the original price, then the sale price with no space
        // between them, then a line break, then the note. Appending keeps each part's spans in the
        // builder.
        spannableStringBuilder.append(spannableString).append(spannableString2).append(StringUtils.lineSeparator).append(spannableString3);
        return spannableStringBuilder;
    }

    @Override
    public void dismiss() {
        // Removes pending countdown messages first, so no later tick dismisses again or updates a
        // closed dialog.
        handler.removeMessages(0);
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Seeds the countdown at 60 each time the window attaches.
        Message message = handler.obtainMessage(0, 60);
        handler.sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_promote);

        titleView = findViewById(R.id.tv_title);
        titleView.setText("限时优惠");
        primaryButton = findViewById(R.id.tv_primary_button);
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setTextAppearance(R.style.DialogTitleStyle);
        discountView = findViewById(R.id.tv_discount);
        discountView.append(highlightPercent("终生会员 80% 折扣优惠进行中！"));
        featuresView = findViewById(R.id.tv_features);
        // Line separators in the features string are replaced by the comma string, joining the
        // lines into one run, and the period string is then appended.
        featuresView.setText(getString(R.string.premium_features).replace(System.lineSeparator(), getString(R.string.comma)));
        featuresView.append(getString(R.string.period));
        priceView = findViewById(R.id.tv_primary_price);
        // The prices and the note are fixed text passed to buildPriceText.
        priceView.setText(buildPriceText(getContext(), "￥49.00", "￥39.20", "可激活 3 台设备"));
        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown and hides its label, so the promo no longer dismisses itself
                // while the purchase dialog is open.
                PromoDialog.this.handler.removeMessages(0);
                PromoDialog.this.primaryButton.setVisibility(View.GONE);
                String description = getString(R.string.activation_description);
                // Swaps the placeholder price in the description resource for the sale price, then
                // parses it as HTML. Wrapping the result in a SpannableString allows further spans
                // to be set on it.
                Spannable spannableDescription = new SpannableString(Html.fromHtml(description.replace("\u00a500.00", "￥39.20")));
                int index = TextUtils.indexOf(spannableDescription, "contact@studios.example");
                if (index > 0) {
                    try {
                        // Colours the contact address with the accent attribute; 23 is the length
                        // of the address searched for. A failed attribute lookup is only logged.
                        spannableDescription.setSpan(new ForegroundColorSpan(ThemeUtils.getColorAttr(PromoDialog.this.getContext(), androidx.biometric.R.attr.colorAccent)), index, index + 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
                // The message is set before show() because PurchaseDialog's onCreate reads it only
                // once.
                PurchaseDialog purchaseDialog = new PurchaseDialog(PromoDialog.this.getContext());
                purchaseDialog.setMessage(spannableDescription);
                purchaseDialog.show();
            }
        });
        notNowView = findViewById(R.id.tv_not_now);
        notNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
