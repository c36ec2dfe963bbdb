/*
 * Asks AppGallery for three product ids in two chained requests, gathers the answers into one list
 * and shows it; tapping an item starts a purchase. The payment runs on AppGallery's own screen.
 * Its result returns to onActivityResult, which passes a successful order to HuaweiBilling.
 * onResume then closes the screen once HuaweiBilling reports premium. The loading view holds the
 * screen's state: it shows either the unavailable text or a retry prompt that reruns the query
 * when tapped. iapClient is created in onCreate and must exist before any query or purchase runs.
 */
package com.ixlanix.writer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.ixlanix.writer.R;
import com.ixlanix.writer.base.ExtendedActivity;

import app.log.Logger;
import app.ui.adapter.ProductInfoAdapter;
import app.util.LayoutUtils;
import app.util.StringUtils;
import app.widget.BaseRecyclerAdapter;
import billing.HuaweiBilling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Screen that lists the premium products from AppGallery (Huawei in-app purchases), like
 * PurchaseGooglePlayActivity does for Google Play. Without HMS on the device it says so in place of
 * the products. It closes itself once a verified purchase is saved.
 */
public class PurchaseAppGalleryActivity extends ExtendedActivity {

    /**
     * Lets onActivityResult tell the payment screen's result apart from any other result this
     * activity receives.
     */
    private static final int REQUEST_PURCHASE = 10011;

    private RecyclerView recyclerView;
    private ProductInfoAdapter adapter;
    private TextView loadingView;
    /**
     * Taken when the field is initialised, before onCreate. The HMS check, saving a purchase and
     * the premium check in onResume all go through this instance.
     */
    private HuaweiBilling huaweiBilling = HuaweiBilling.getInstance();
    private IapClient iapClient;

    /**
     * Subscriptions are queried first, then the lifetime product; a failed query adds nothing.
     * Tapping the loading view queries again.
     */
    private void queryProducts() {
        // Without HMS no request is made and no progress is shown. Tapping the loading view calls
        // this method again and reaches the same branch.
        if (!huaweiBilling.isHmsAvailable()) {
            loadingView.setText(R.string.app_gallery_unavailable);
            return;
        }
        // The retry text is set before querying, so if both requests come back empty the visible
        // loading view already invites a retry.
        loadingView.setText(R.string.tap_to_retry);
        showProgress();
        // Both callbacks fill this one list. The lifetime request only starts inside the
        // subscription request's continuation, so the two appends never overlap and subscriptions
        // come first. For example, if the subscription query fails and the lifetime query
        // succeeds, the list holds only premium.forever.
        final List<ProductInfo> products = new ArrayList<>();
        queryProducts(IapClient.PriceType.IN_APP_SUBSCRIPTION, Arrays.asList("premium.subscription.monthly", "premium.subscription.yearly"), products, new Runnable() {
            @Override
            public void run() {
                queryProducts(IapClient.PriceType.IN_APP_NONCONSUMABLE, Collections.singletonList("premium.forever"), products, new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showProducts(products);
                    }
                });
            }
        });
    }

    /**
     * Runs next after both success and failure, so a failed request does not stall the chain.
     * dismissProgress and showProducts are still reached.
     */
    private void queryProducts(int priceType, List<String> productIds, final List<ProductInfo> products, final Runnable next) {
        ProductInfoReq request = new ProductInfoReq();
        request.setPriceType(priceType);
        request.setProductIds(productIds);
        iapClient.obtainProductInfo(request).addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                // A null product list is treated like an empty one and adds nothing.
                if (result.getProductInfoList() != null) {
                    products.addAll(result.getProductInfoList());
                }
                next.run();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.error(e);
                next.run();
            }
        });
    }

    /**
     * An empty list keeps the loading view, which doubles as the retry button.
     */
    private void showProducts(List<ProductInfo> products) {
        if (products.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Clearing first keeps a retry from listing the same products twice.
            adapter.clear();
            adapter.addAll(products);
        }
    }

    /**
     * Opens AppGallery's payment screen; its result arrives in onActivityResult.
     */
    private void purchase(ProductInfo product) {
        PurchaseIntentReq request = new PurchaseIntentReq();
        // The price type is copied from the queried product, so a subscription and the
        // non-consumable lifetime product are each requested as the kind they were listed as.
        request.setPriceType(product.getPriceType());
        request.setProductId(product.getProductId());
        iapClient.createPurchaseIntent(request).addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                try {
                    // Opens AppGallery's payment screen. If launching it throws, only a failure
                    // message is shown and no result arrives.
                    result.getStatus().startResolutionForResult(PurchaseAppGalleryActivity.this, REQUEST_PURCHASE);
                } catch (Exception e) {
                    Logger.error(e);
                    showMessage(getString(R.string.failed));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.error(e);
                showMessage(getString(R.string.failed));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful payment is saved only if its signature verifies; onResume then closes the
        // screen.
        if (requestCode == REQUEST_PURCHASE) {
            PurchaseResultInfo info = iapClient.parsePurchaseResultInfoFromIntent(data);
            // Any return code other than success saves nothing, so onResume leaves the screen
            // open.
            if (info.getReturnCode() == OrderStatusCode.ORDER_STATE_SUCCESS) {
                huaweiBilling.savePurchase(info.getInAppPurchaseData(), info.getInAppDataSignature());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of the superclass method.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the Google Play screen's layout, so the view ids looked up below are the ones
        // that layout defines.
        setContentView(R.layout.activity_purchase_google_play);
        setToolbarTitleRes(R.string.unlock_premium);
        // Must come before the queryProducts call at the end of onCreate, which uses this client.
        iapClient = Iap.getIapClient(this);
        loadingView = findViewById(R.id.tv_load);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryProducts();
            }
        });
        adapter = new ProductInfoAdapter(this, R.layout.item_purchase);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<ProductInfo>() {
            @Override
            public void onItemClick(View view, ProductInfo product) {
                purchase(product);
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(LayoutUtils.createLinearLayoutManager(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        TextView descriptionView = findViewById(R.id.tv_description);
        // The two HTML texts are appended after any text the layout already gives the view, with a
        // blank line between them.
        descriptionView.append(Html.fromHtml(getString(R.string.app_gallery_subscription)));
        descriptionView.append(StringUtils.lineSeparator);
        descriptionView.append(StringUtils.lineSeparator);
        descriptionView.append(Html.fromHtml(getString(R.string.accept_to_continue)));
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        queryProducts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also closes the screen at once for a user who already holds an AppGallery purchase.
        if (huaweiBilling.isPremium()) {
            finish();
        }
    }

    @Override
    public void setElevationNone() {
        // Applies the selector_elevation_none drawable through the base class's applyElevation
        // when asked for no elevation.
        applyElevation(R.drawable.selector_elevation_none);
    }
}
