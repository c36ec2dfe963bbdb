/*
 * Shows the Google Play products that unlock premium and lets the user buy one, restore earlier
 * purchases or enter an activation code. Once the first layout has settled, it connects billing if
 * needed and queries the product details. Billing callbacks pass their results to a main-thread
 * Handler as messages, and the Handler fills the list or shows the retry text. A list click starts
 * the purchase flow. The screen closes when a purchase is confirmed on resume, when a restore
 * finds premium in the history, or when an activation succeeds.
 */
package com.ixlanix.writer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixlanix.writer.R;
import com.ixlanix.writer.base.ExtendedActivity;

import app.ui.adapter.SkuAdapter;
import billing.BillingManager;
import billing.PurchaseListener;
import app.log.Logger;
import app.ui.ActivationCodeDialog;
import app.util.LayoutUtils;
import util.LocaleUtils;
import app.util.StringUtils;
import app.widget.BaseRecyclerAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PurchaseGooglePlayActivity extends ExtendedActivity {

    private RecyclerView recyclerView;
    private SkuAdapter adapter;
    private BillingManager billingManager = BillingManager.getInstance();
    private TextView descriptionView;
    private TextView loadingView;

    // what 0 carries the queried sku list, what 1 signals a failed query
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    List<SkuDetails> skuDetailsList = (List<SkuDetails>) msg.obj;
                    // A null or empty list is handled like a failed query: the loading text stays
                    // visible and can be tapped to query again.
                    if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        loadingView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.clear();
                        // This reverses the list it receives, in place, before filtering. Only the
                        // three premium ids are added, in that reversed order, and any other id is
                        // dropped. For example, a response of [yearly, monthly, forever] is listed
                        // as forever, monthly, yearly.
                        Collections.reverse(skuDetailsList);
                        for (SkuDetails details : skuDetailsList) {
                            if ("premium.forever".equals(details.getSku())) {
                                adapter.add(details);
                            } else if ("premium.subscription.monthly".equals(details.getSku())) {
                                adapter.add(details);
                            } else if ("premium.subscription.yearly".equals(details.getSku())) {
                                adapter.add(details);
                            }
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 1: {
                    recyclerView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    };

    /**
     * A successful activation closes the screen. A failure leaves it open and does nothing more
     * here. PurchaseActivationCodeActivity shows it the same way.
     */
    static void showActivationCodeDialog(final Activity activity) {
        ActivationCodeDialog activationCodeDialog = new ActivationCodeDialog(activity);
        activationCodeDialog.setActivationCallback(new ActivationCodeDialog.ActivationCodeListener() {
            @Override
            public void onActivated(String productId) {
                activity.finish();
            }

            @Override
            public void onFailure(String message) {
            }
        });
        activationCodeDialog.show();
    }

    private void startBillingConnection() {
        // When billing is already connected the query runs at once. Otherwise it waits for the
        // connect listener, where only the restored callback goes on to query the products.
        if (billingManager.isConnected()) {
            querySkuDetails();
        } else {
            billingManager.connectBilling(new PurchaseListener() {
                @Override
                public void onPurchaseCompleted(BillingClient billingResult) {
                }

                @Override
                public void onPurchaseError(BillingClient billingResult, int code) {
                }

                @Override
                public void onPurchaseRestored(BillingClient billingResult) {
                    querySkuDetails();
                }
            });
        }
    }

    private void querySkuDetails() {
        // The progress is dismissed in the callback on both outcomes. The result is then handed to
        // the handler instead of touching views here.
        showProgress();
        billingManager.querySkuDetails(new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
                dismissProgress();
                // 0 is the Play Billing OK code. Any other code sends message 1, which shows the
                // tappable loading text.
                if (responseCode.getResponseCode() == 0) {
                    Message message = handler.obtainMessage(0, skuDetailsList);
                    handler.sendMessage(message);
                } else {
                    Message message = handler.obtainMessage(1);
                    handler.sendMessage(message);
                }
            }
        });
    }

    private void restorePurchases() {
        showProgress();
        billingManager.queryPurchaseHistory(new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult responseCode, List<PurchaseHistoryRecord> purchases) {
                dismissProgress();
                // The decision rests only on whether the returned history counts as premium. The
                // response code is not checked, so a failed query lands in the not-found message.
                boolean history = billingManager.isHistoryPremium(purchases);
                Logger.debug("PurchaseGooglePlayActivity", "is purchased? " + history);
                if (history) {
                    finish();
                } else {
                    showMessage(getString(R.string.no_purchased_information_found));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_google_play);
        setToolbarTitleRes(R.string.unlock_premium);
        loadingView = findViewById(R.id.tv_load);
        // The loading text doubles as a retry button once a query has failed or come back empty.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                querySkuDetails();
            }
        });
        adapter = new SkuAdapter(this, R.layout.item_purchase);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<SkuDetails>() {
            @Override
            public void onItemClick(View view, SkuDetails details) {
                billingManager.launchPurchaseFlow(PurchaseGooglePlayActivity.this, details);
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(LayoutUtils.createLinearLayoutManager(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        descriptionView = findViewById(R.id.tv_description);
        descriptionView.append(Html.fromHtml(getString(R.string.google_subscription)));
        descriptionView.append(StringUtils.lineSeparator);
        descriptionView.append(StringUtils.lineSeparator);
        descriptionView.append(Html.fromHtml(getString(R.string.accept_to_continue)));
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        // This defers billing until the main queue first goes idle, so the screen can draw before
        // the connection starts.
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // The handler removes itself before returning, so it runs only once even though it
                // returns true, which would otherwise keep it registered.
                Looper.getMainLooper().getQueue().removeIdleHandler(this);
                startBillingConnection();
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Locale locale = LocaleUtils.getLocale(this);
        // Any locale whose language is Chinese matches, whatever its region, because both
        // constants share the same language.
        if (Locale.SIMPLIFIED_CHINESE.getDisplayLanguage().equals(locale.getDisplayLanguage()) ||
                Locale.TRADITIONAL_CHINESE.getDisplayLanguage().equals(locale.getDisplayLanguage())) {
            // The ids 0, 1 and 2 given here are the ones onOptionsItemSelected checks.
            menu.add(0, 0, Menu.NONE, getString(R.string.purchase_activation_code));
        }
        menu.add(0, 1, Menu.NONE, getString(R.string.restore_purchases));
        menu.add(0, 2, Menu.NONE, getString(R.string.activate));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            Intent intent = new Intent(this, PurchaseActivationCodeActivity.class);
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out);
            ContextCompat.startActivity(this, intent, optionsCompat.toBundle());
        } else if (1 == item.getItemId()) {
            restorePurchases();
        } else if (2 == item.getItemId()) {
            showActivationCodeDialog(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This catches a purchase that completed while the screen was paused, for example on
        // return from the Play purchase flow.
        if (billingManager.hasVerifiedPurchase()) {
            finish();
        }
    }

    @Override
    public void setElevationNone() {
        applyElevation(R.drawable.selector_elevation_none);
    }
}
