/*
 * Presents a bottom sheet of purchase routes. Each button either starts a purchase or activation
 * screen through startActivityWithFade or opens an ActivationCodeDialog. The day of week is
 * captured once in the constructor and read in onCreate to decide whether the discount banner is
 * visible. onWindowFocusChanged then pulses that banner whenever the window gains focus. A
 * successful activation in the nested dialog, or the not now button, dismisses this sheet; the
 * screen-launching buttons do not call dismiss here.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import app.anim.PulseAnimator;
import billing.BillingManager;
import app.data.ThemeUtils;
import app.util.DrawableUtils;
import app.widget.BaseBottomSheetDialog;

import com.ixlanix.writer.R;
import com.ixlanix.writer.activity.PurchaseActivationCodeActivity;
import com.ixlanix.writer.activity.PurchaseAppGalleryActivity;
import com.ixlanix.writer.activity.PurchaseGooglePlayActivity;

import java.util.Calendar;

/**
 * Lets people choose what marketplaces they would like to purchase from.
 */
public class PurchaseChannelDialog extends BaseBottomSheetDialog {
    /**
     * The day of week today.
     */
    private int weekday;

    private TextView titleView;
    private TextView primaryButton;
    private TextView googleButton;
    private TextView huaweiButton;
    private TextView activationCodeButton;
    private TextView activateButton;
    private TextView countdownView;
    private TextView discountView;

    public PurchaseChannelDialog(Context context) {
        super(context);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the later check
        // against 1 or 7 means a weekend. The value is read only here, so a dialog created late on
        // Saturday and shown after midnight still counts as the weekend.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 1-7 表示周天和周六
        this.weekday = calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Enlarges the first occurrence of "80" to 1.2 times the surrounding size, covering just those
     * two characters; for example, a match at index 5 spans 5 to 7. A match at index 0 is left
     * unscaled because the check requires an index greater than 0. A text without it gives index
     * -1 and is returned unchanged.
     */
    private Spannable highlightDiscount(String text) {
        Spannable spannable = new SpannableString(text);
        int index = TextUtils.indexOf(spannable, "80");
        if (index > 0) {
            spannable.setSpan(new RelativeSizeSpan(1.2F), index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_purchase_channel);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(getStringRes(R.string.unlock_premium));

        primaryButton = findViewById(R.id.tv_primary_button);
        primaryButton.setText(getStringRes(R.string.not_now));
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        googleButton = findViewById(R.id.tv_google);
        Drawable googlePlay = DrawableUtils.getSizedDrawable(getContext(), R.drawable.ic_google_play, getResources().getDimensionPixelSize(R.dimen.dp_36));
        googleButton.setCompoundDrawablesRelative(null, googlePlay, null, null);
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Google Play purchase screen is used only when BillingManager reports it
                // available. Otherwise this button falls back to the activation code purchase
                // screen, the same one the dedicated button and the discount banner open.
                if (BillingManager.getInstance().isGooglePlayAvailable()) {
                    startActivityWithFade(new Intent(getContext(), PurchaseGooglePlayActivity.class));
                } else {
                    startActivityWithFade(new Intent(getContext(), PurchaseActivationCodeActivity.class));
                }
            }
        });

        huaweiButton = findViewById(R.id.tv_huawei);
        Drawable huaweiGallery = DrawableUtils.getSizedDrawable(getContext(), R.drawable.ic_huawei, getResources().getDimensionPixelSize(R.dimen.dp_36));
        huaweiButton.setCompoundDrawablesRelative(null, huaweiGallery, null, null);
        huaweiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithFade(new Intent(getContext(), PurchaseAppGalleryActivity.class));
            }
        });

        activationCodeButton = findViewById(R.id.tv_purchase_activation_code);
        // The activation code and activate icons are tinted with the theme's secondary text color
        // and sized to 36dp like the store logos above.
        Drawable taobao = DrawableUtils.getSizedTintedIcon(getContext(), R.drawable.ic_purchase,
                ThemeUtils.getColorAttr(getContext(), R.attr.textColorSecondary),
                getResources().getDimensionPixelSize(R.dimen.dp_36));
        activationCodeButton.setCompoundDrawablesRelative(null, taobao, null, null);
        activationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithFade(new Intent(getContext(), PurchaseActivationCodeActivity.class));
            }
        });

        activateButton = findViewById(R.id.tv_activate);
        Drawable activate = DrawableUtils.getSizedTintedIcon(getContext(), R.drawable.ic_activate,
                ThemeUtils.getColorAttr(getContext(), R.attr.textColorSecondary),
                getResources().getDimensionPixelSize(R.dimen.dp_36));
        activateButton.setCompoundDrawablesRelative(null, activate, null, null);
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivationCodeDialog dialog = new ActivationCodeDialog(getContext());
                // onFailure is empty, so a failed activation leaves this sheet open; only
                // onActivated dismisses it.
                dialog.setActivationCallback(new ActivationCodeDialog.ActivationCodeListener() {
                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onActivated(String coupon) {
                        dismiss();
                    }
                });
                dialog.show();
            }
        });

        countdownView = findViewById(R.id.tv_countdown);

        discountView = findViewById(R.id.tv_discount);
        // Visible only on weekday 1 or 7, Sunday or Saturday. On other days it is GONE, so it
        // takes no space.
        discountView.setVisibility(weekday == 1 || weekday == 7 ? View.VISIBLE : View.GONE);
        discountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithFade(new Intent(getContext(), PurchaseActivationCodeActivity.class));
            }
        });
        // append adds the highlighted string after whatever text the layout already gave the view,
        // rather than replacing it.
        discountView.append(highlightDiscount("终生会员 80% 限时折扣优惠活动进行中..."));
    }

    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0: {
                    int seconds = (int) message.obj;
                    if (seconds >= 0) {
                        countdownView.setText(Integer.toString(seconds));
                        Message msg = countdownHandler.obtainMessage(0, seconds - 1);
                        countdownHandler.sendMessageDelayed(msg, 1000L);
                    } else {
                        dismiss();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (discountView.getVisibility() == View.VISIBLE) {
                // Runs on each focus gain, including returns from a launched screen or the nested
                // activation dialog. It creates a new PulseAnimator each time with a 3000 ms
                // argument.
                new PulseAnimator<>(discountView).startPulse(3000L);
            }
        }
    }
}
