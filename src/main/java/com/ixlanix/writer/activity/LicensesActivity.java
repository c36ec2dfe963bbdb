/*
 * Shows a fixed list of third-party libraries and their licenses in a recycler view. Tapping an
 * entry opens its page in WebViewActivity with a fade transition. onCreate fills the adapter from
 * buildLicenseList before attaching it to the recycler view. onWindowFocusChanged later pads that
 * view so the last entry clears the navigation bar.
 */
package com.ixlanix.writer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlanix.writer.R;
import com.ixlanix.writer.base.ExtendedActivity;
import com.ixlanix.writer.item.LicenseItem;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.LicenseAdapter;
import app.util.LayoutUtils;
import app.widget.BaseRecyclerAdapter;

/**
 * Displays list of open source libraries and their licenses used in this program.
 */
public class LicensesActivity extends ExtendedActivity {

    /**
     * Kept as a field so onWindowFocusChanged can change its padding after onCreate has set it up.
     */
    private RecyclerView recyclerView;
    private LicenseAdapter licenseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);

        setToolbarTitleRes(R.string.open_source_licenses);

        // Setup adapter
        licenseAdapter = new LicenseAdapter(this, R.layout.item_license);
        // The entry's name and URL are passed to WebViewActivity as the "key_title" and "key_url"
        // extras.
        licenseAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<LicenseItem>() {
            @Override
            public void onItemClick(View view, LicenseItem license) {
                Intent intent = new Intent(LicensesActivity.this, WebViewActivity.class);
                intent.putExtra("key_title", license.getName());
                intent.putExtra("key_url", license.getUrl());
                ContextCompat.startActivity(LicensesActivity.this, intent,
                        ActivityOptionsCompat.makeCustomAnimation(LicensesActivity.this,
                                R.anim.fade_in, R.anim.fade_out).toBundle());
            }
        });
        // Entries appear in the order buildLicenseList adds them, which is alphabetical by name
        // when case is ignored.
        licenseAdapter.addAll(buildLicenseList());

        // Setup recycler view
        recyclerView = findViewById(R.id.recycler_view);
        // The gap between items is dp_4, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(LayoutUtils.createSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.dp_4)));
        recyclerView.setLayoutManager(LayoutUtils.createLinearLayoutManager(this));
        recyclerView.setAdapter(licenseAdapter);
    }

    /**
     * Builds a new list on every call, with one LicenseItem for each of nine libraries; each item
     * holds a name, a project URL and a license name, and nothing is cached.
     */
    public List<LicenseItem> buildLicenseList() {
        List<LicenseItem> list = new ArrayList<>();

        // Every block creates a fresh LicenseItem before setting fields; reusing one instance
        // would add the same object nine times, all showing the last library.
        LicenseItem item = new LicenseItem();
        item.setName("EventBus");
        item.setUrl("https://github.com/greenrobot/EventBus");
        item.setLicense("Apache License 2.0");
        list.add(item);

        item = new LicenseItem();
        item.setName("Glide");
        item.setUrl("https://github.com/bumptech/glide");
        item.setLicense("Apache License 2.0");
        list.add(item);

        item = new LicenseItem();
        item.setName("greenDAO");
        item.setUrl("https://github.com/greenrobot/greenDAO");
        item.setLicense("Apache License 2.0");
        list.add(item);

        item = new LicenseItem();
        item.setName("Gson");
        item.setUrl("https://github.com/google/gson");
        item.setLicense("Apache License 2.0");
        list.add(item);

        item = new LicenseItem();
        item.setName("Marked");
        item.setUrl("https://github.com/markedjs/marked");
        item.setLicense("MIT License");
        list.add(item);

        item = new LicenseItem();
        item.setName("Material Calendar View");
        item.setUrl("https://github.com/prolificinteractive/material-calendarview");
        item.setLicense("MIT License");
        list.add(item);

        item = new LicenseItem();
        item.setName("PhotoView");
        item.setUrl("https://github.com/chrisbanes/PhotoView");
        item.setLicense("Apache License 2.0");
        list.add(item);

        item = new LicenseItem();
        item.setName("Sardine");
        item.setUrl("https://github.com/lookfirst/sardine");
        item.setLicense("Apache License 2.0");
        list.add(item);

        item = new LicenseItem();
        item.setName("ViewPagerTransforms");
        item.setUrl("https://github.com/ToxicBakery/ViewPagerTransforms");
        item.setLicense("Apache License 2.0");
        list.add(item);

        return list;
    }

    /**
     * Back only finishes the activity, without calling the superclass handler.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            int pad = getResources().getDimensionPixelSize(R.dimen.dp_8);
            // Bottom padding keeps the last item clear of the navigation bar. Example: pad of 16px
            // and a navigation bar height of 48px give 16 + 48 = 64px at the bottom. It runs
            // on each focus gain, so it is re-applied whenever the window regains focus.
            setPaddingIfChanged(recyclerView, pad, pad, pad, pad + navigationBarHeight);
        }
    }
}
