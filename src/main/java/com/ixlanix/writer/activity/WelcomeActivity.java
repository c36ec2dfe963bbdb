/*
 * Shows three swipeable welcome pages and a Skip action that leaves for HomeActivity. onCreate
 * sets the layout first, then setupViews finds the pager and indicator in it and fills the pager;
 * a failure there is logged and the screen stays open.
 */
package com.ixlanix.writer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import adapter.WelcomePagerAdapter;
import app.log.Logger;

import com.ixlanix.writer.R;
import com.ixlanix.writer.base.ExtendedActivity;
import com.ixlanix.writer.item.WelcomeItem;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends ExtendedActivity {

    private ViewPager viewPager;
    private PageIndicatorView indicatorView;

    private WelcomePagerAdapter pagerAdapter;

    private void setupViews() {
        // The toolbar is the action bar, so the menu with Skip shows on it.
        setSupportActionBar(materialToolbar);
        pagerAdapter = new WelcomePagerAdapter();
        // The items are given to the adapter before the adapter is attached to the ViewPager.
        pagerAdapter.setItems(createWelcomeItems());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // The listener handles no events, so page changes have no side effects here.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        indicatorView = findViewById(R.id.indicator_view);
        indicatorView.setAutoVisibility(true);
    }

    private List<WelcomeItem> createWelcomeItems() {
        // The three pages differ only in their drawable. Each one uses the same two strings and -1
        // as its first argument.
        List<WelcomeItem> listData = new ArrayList<>();

        WelcomeItem oneItem = WelcomeItem.obtain(-1, R.drawable.ic_welcome_one, getString(R.string.unlock_premium), getString(R.string.agreements));
        listData.add(oneItem);

        WelcomeItem twoItem = WelcomeItem.obtain(-1, R.drawable.ic_welcome_two, getString(R.string.unlock_premium), getString(R.string.agreements));
        listData.add(twoItem);

        WelcomeItem threeItem = WelcomeItem.obtain(-1, R.drawable.ic_welcome_three, getString(R.string.unlock_premium), getString(R.string.agreements));
        listData.add(threeItem);

        return listData;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        try {
            setupViews();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_welcome, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (R.id.item_skip == item.getItemId()) {
            // Skip opens HomeActivity with a fade and finishes this screen, so Back from there
            // does not return to the welcome pages.
            Intent intent = new Intent(this, HomeActivity.class);
            ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeCustomAnimation(this,
                    R.anim.fade_in, R.anim.fade_out).toBundle());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setElevationNone() {
        // Rather than removing elevation, this screen applies the selector_elevation drawable
        // through applyElevation.
        applyElevation(R.drawable.selector_elevation);
    }
}
