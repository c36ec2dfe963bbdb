/*
 * Shows the lifetime membership, the one product an activation code buys, in a vertical list under
 * an HTML description whose links respond to taps. Two tap targets lead on from there. One opens
 * PurchaseDialog with the price filled in. The other hands this activity to
 * PurchaseGooglePlayActivity's static activation code dialog, which then does all the code
 * checking.
 */
package com.ixlanix.writer.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlanix.writer.R;
import com.ixlanix.writer.base.ExtendedActivity;
import com.ixlanix.writer.item.ProductItem;

import app.ui.PurchaseDialog;
import app.ui.adapter.ProductAdapter;
import app.util.LayoutUtils;

/**
 * Screen for buying premium outside the stores: it lists what an activation code buys, opens the
 * purchase instructions (PurchaseDialog) and lets a bought code be entered (the activation code
 * dialog, as the Google Play screen shows it). It closes itself once a code is activated.
 */
public class PurchaseActivationCodeActivity extends ExtendedActivity {

    private void showPurchaseDialog() {
        PurchaseDialog purchaseDialog = new PurchaseDialog(this);
        purchaseDialog.setMessage(Html.fromHtml(getString(R.string.activation_description).replace("\u00a500.00", "￥49.00")));
        purchaseDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of the superclass method, so Back simply closes this
        // screen.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_activation_code);
        setToolbarTitleRes(R.string.purchase_activation_code);

        // An activation code buys the lifetime membership.
        ProductAdapter adapter = new ProductAdapter(this, R.layout.item_product);
        adapter.add(new ProductItem(R.drawable.ic_purchase, getString(R.string.lifetime_membership), getString(R.string.lifetime_membership_description)));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(LayoutUtils.createLinearLayoutManager(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        TextView descriptionView = findViewById(R.id.tv_description);
        descriptionView.setText(Html.fromHtml(getString(R.string.activation_code_purchase_description)));
        // Without LinkMovementMethod the links in the HTML description would be drawn but would
        // not respond to taps.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.tv_purchase_activation_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog();
            }
        });
        findViewById(R.id.tv_activate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and everything after a code is entered are handled by
                // PurchaseGooglePlayActivity; this screen only supplies itself as the host.
                PurchaseGooglePlayActivity.showActivationCodeDialog(PurchaseActivationCodeActivity.this);
            }
        });
    }

    @Override
    public void setElevationNone() {
        // Applies the selector_elevation_none drawable through the base class's applyElevation
        // when asked for no elevation.
        applyElevation(R.drawable.selector_elevation_none);
    }
}
