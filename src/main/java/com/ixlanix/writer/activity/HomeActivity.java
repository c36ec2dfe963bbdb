/*
 * Runs the app's home screen: a left drawer, a bottom navigation bar kept in step with a
 * three-page ViewPager (browse, recent files, cloud storage), and a floating button that opens a
 * start menu. The selected bottom-navigation item is the shared state. Back handling, menu
 * preparation, menu actions and activity results all branch on it to reach the fragment on screen.
 * `onCreate` builds the views through `setupViews`, registers the "show_in_folder" receiver and
 * defers startup work. That deferred work broadcasts any file passed in the launch intent back to
 * this same receiver, which switches to the browse tab and opens the file's path. The drawer's
 * navigation fragment is only attached on the first window focus. `recreate` restarts the screen
 * as a new instance with the lock screen turned off.
 */
package com.ixlanix.writer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationBarView;
import com.ixlanix.writer.R;
import com.ixlanix.writer.application.BaseApplication;
import com.ixlanix.writer.common.LayoutStyle;
import com.ixlanix.writer.common.SortOrder;
import com.ixlanix.writer.common.SortType;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.OptionItem;

import java.io.File;
import java.util.List;

import app.filebrowser.CloudBrowserFragment;
import app.filebrowser.CloudStorageFragment;
import filebrowser.FileListFragment;
import app.filebrowser.NavigationFragment;
import app.filebrowser.RecentFilesFragment;

import app.util.IntentLauncher;
import app.util.LayoutUtils;
import app.util.PremiumManager;

import app.ui.adapter.HomePagerAdapter;
import app.ui.adapter.OptionAdapter;

import callback.BrowserCallback;
import app.callback.AuthListener;

import app.data.FontManager;
import app.data.ThemeManager;
import app.data.ThemeUtils;

import app.anim.ExpandArrowAnimator;

import app.util3.AppSettings;

import app.widget.BaseDialogFragment;
import app.widget.BaseRecyclerAdapter;

import app.prefs.Preferences;

import app.storage.FileIntents;

import app.log.Logger;

import span.IconSpan;

import app.ui.AccountDialog;
import app.ui.AgreementDialog;
import app.ui.BiometricDialog;
import app.ui.FeedbackDialog;
import app.ui.FtpServerDialog;
import app.ui.FingerprintDialog;
import app.ui.PasskeyDialog;
import app.ui.PromoDialog;
import app.ui.StartMenuPopup;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * The four fragments are created once per activity instance as fields, so every listener, the
 * pager and the drawer work on the same objects.
 */
public class HomeActivity extends AuthenticatorActivity {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private BottomAppBar bottomAppBar;
    private BottomNavigationView bottomNavigationView;
    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private FloatingActionButton fab;
    /**
     * Holds the button's two drawables. The button's current state is read by comparing its
     * drawable by reference against `getCollapseDrawable()` and `getExpandDrawable()`, so the same
     * instances must be reused throughout.
     */
    private ExpandArrowAnimator fabIconHelper;

    /**
     * Set to true for two seconds after a first back press on a root page; a second press inside
     * that window exits the app. Any pager scroll clears it early.
     */
    private boolean exitPending;
    /**
     * Set in `onCreate` and compared in `onStart`, so the promotion check is skipped for the first
     * 30 seconds after creation, including the `onStart` that directly follows `onCreate`.
     */
    private long startTimeMillis;
    /**
     * The app bar's previous vertical offset. Zero is treated as "no reference yet", so the next
     * offset change is only recorded and does not flip the button icon.
     */
    private int lastScrollOffset;

    /**
     * Registered in `onCreate` and unregistered in `onDestroy`. It moves the screen to the browse
     * tab and opens the path carried by the FileEntity extra.
     */
    private BroadcastReceiver showInFolderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("show_in_folder".equals(intent.getAction())) {
                // If the browse fragment is not attached yet, the whole broadcast is dropped,
                // including the tab switch.
                if (browseFragment.isAdded()) {
                    // Close navigation drawer if opened
                    if (drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawers();
                    }
                    // Selecting the tab runs the bottom-navigation listener, which moves the pager
                    // to page 0, sets the title and refreshes the menu.
                    if (R.id.item_navigation_browse != bottomNavigationView.getSelectedItemId()) {
                        bottomNavigationView.setSelectedItemId(R.id.item_navigation_browse);
                    }

                    if (intent.hasExtra("key_file_entity")) {
                        FileEntity entity = (FileEntity) intent.getSerializableExtra("key_file_entity");
                        browseFragment.openPath(entity.getPath());
                    }
                }
            }
        }

    };

    /**
     * Shared by the browse and cloud fragments. Opening a folder brings the bottom app bar back if
     * it was scrolled away.
     */
    private BrowserCallback fileSelectListener = new BrowserCallback() {

        @Override
        public void onFolderOpened(File file) {
            bottomAppBar.performShow();
        }

        @Override
        public void onFolderCreated(File file) {
        }

    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Deliberately does not save instance state
    }

    /**
     * Not part of the pager; it is added to `R.id.navigation_container` on the first window focus.
     */
    private NavigationFragment navigationFragment = new NavigationFragment();

    /**
     * These instances are handed to the pager adapter in the order browse, recent, cloud. The
     * hard-coded positions 0, 1 and 2 in the pager and reselection listeners depend on that order.
     */
    private FileListFragment browseFragment = new FileListFragment();

    private RecentFilesFragment recentFilesFragment = new RecentFilesFragment();

    private CloudStorageFragment cloudStorageFragment = new CloudStorageFragment();

    /**
     * Wires the app bar offset listener, the floating button, the drawer, the bottom navigation
     * and the pager. It is called inside a try block in `onCreate`, so a failure here is logged
     * and the rest of `onCreate` still runs.
     */
    private void setupViews() {
        setToolbarTitleRes(R.string.browse);
        fabIconHelper = new ExpandArrowAnimator(this);
        // An AppBarLayout offset is 0 when fully expanded and negative as it collapses. A rising
        // offset shows the collapse drawable: from -40 to -20 gives -40 < -20. A falling or equal
        // offset shows the expand drawable: from -20 to -40.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Drawable drawable = fab.getDrawable();

                // Zero is also the fully expanded offset, so a change that starts from the fully
                // expanded bar only records the new value.
                if (0 != lastScrollOffset) {
                    if (lastScrollOffset < verticalOffset) {
                        // The reference check starts the animation once per change of direction,
                        // not on every callback during a continuous scroll.
                        if (drawable != fabIconHelper.getCollapseDrawable()) {
                            fab.setImageDrawable(fabIconHelper.getCollapseDrawable());
                            fabIconHelper.startCollapse();
                        }
                    } else {
                        if (drawable != fabIconHelper.getExpandDrawable()) {
                            fab.setImageDrawable(fabIconHelper.getExpandDrawable());
                            fabIconHelper.startExpand();
                        }
                    }
                }
                lastScrollOffset = verticalOffset;
            }
        });

        fab = findViewById(R.id.fab);
        // The button starts on the collapse drawable. Clicks, dismissals and scrolling switch
        // between the two drawables from here.
        fab.setImageDrawable(fabIconHelper.getCollapseDrawable());
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clears the scroll reference, so the next app bar callback does not immediately
                // flip the icon that the click is about to set.
                lastScrollOffset = 0;
                // Flips the icon when the menu opens. The dismiss listener flips it again, so one
                // open-and-dismiss cycle ends on the starting icon unless a scroll changed it in
                // between.
                if (fab.getDrawable() == fabIconHelper.getCollapseDrawable()) {
                    fab.setImageDrawable(fabIconHelper.getExpandDrawable());
                    fabIconHelper.startExpand();
                } else {
                    fab.setImageDrawable(fabIconHelper.getCollapseDrawable());
                    fabIconHelper.startCollapse();
                }

                // The PopupMenu is never shown. It only inflates `menu_start` into a Menu under
                // the popup theme, and that Menu is then drawn by StartMenuPopup.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(HomeActivity.this, R.style.ActionBarPopupStyle);
                PopupMenu popup = new PopupMenu(wrapper, v, Gravity.START);
                popup.inflate(R.menu.menu_start);
                // Passing false leaves titles as plain text; icons are only made visible.
                updateMenuState(popup.getMenu(), false);
                StartMenuPopup popupWindow = new StartMenuPopup(HomeActivity.this, popup.getMenu());
                popupWindow.setItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Start menu clicks go through the same handler as toolbar items, so each
                        // action is implemented once.
                        onOptionsItemSelected(item);
                        return true;
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (fab.getDrawable() == fabIconHelper.getCollapseDrawable()) {
                            fab.setImageDrawable(fabIconHelper.getExpandDrawable());
                            fabIconHelper.startExpand();
                        } else {
                            fab.setImageDrawable(fabIconHelper.getCollapseDrawable());
                            fabIconHelper.startCollapse();
                        }
                    }
                });
                // The y offset shifts the popup up by its own reported height, so it opens over
                // the button instead of below it. `Gravity.END` aligns it to the button's end
                // edge.
                popupWindow.showAsDropDown(v, 0, -popupWindow.getHeight(), Gravity.END);
            }
        });
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consumes the long press without doing anything, so it goes no further.
                return true;
            }
        });
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, materialToolbar, R.string.app_name, R.string.app_name) {
            // Read once when the toggle is built, not on each slide event.
            boolean statusBarChangeable = ThemeUtils.isStatusBarChangeable(HomeActivity.this);

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                navigationFragment.onDrawerClosed();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // A clickable drawer keeps taps on it from falling through to the content
                // underneath.
                drawerView.setClickable(true);
                navigationFragment.onDrawerOpened();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                if (statusBarChangeable) {
                    // Called on every slide step. Past the halfway point the status bar switches:
                    // offset 0.3 passes false, 0.7 passes true.
                    updateStatusBar(slideOffset > 0.5);
                }
                if (AppSettings.isNavigationAnimationEnabled()) {
                    View content = drawerLayout.getChildAt(0);
                    try {
                        content.setPivotX(0);
                        content.setPivotY(content.getHeight() / 2);
                        // Moves the content by the drawer's visible width: a 300 px drawer at
                        // offset 0.5 shifts the content 150 px, so the content slides along with
                        // the drawer.
                        content.setTranslationX(drawerView.getWidth() * slideOffset);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                } else {
                    // With the animation setting off, content left moved or scaled by an earlier
                    // animated slide is put back while the drawer reports open.
                    if (drawerLayout.isDrawerOpen(Gravity.START)) {
                        try {
                            View content = drawerLayout.getChildAt(0);
                            content.setScaleX(1);
                            content.setScaleY(1);
                            content.setTranslationX(0);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        // The scrim uses the theme's surface color at alpha 200 of 255.
        drawerLayout.setScrimColor(ThemeUtils.getColorAttrWithAlpha(this, R.attr.colorSurface, 200));
        drawerToggle.setDrawerIndicatorEnabled(true);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        drawerToggle.syncState();

        bottomAppBar = findViewById(R.id.bottom_app_bar);

        bottomNavigationView = findViewById(R.id.bottom_navigation_view);
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Pages 0, 1 and 2 follow the adapter order set below. `invalidateOptionsMenu`
                // makes `onPrepareOptionsMenu` run again for the new tab.
                if (R.id.item_navigation_browse == item.getItemId()) {
                    viewPager.setCurrentItem(0, true);
                    setTitle(browseFragment.getTitle());
                    invalidateOptionsMenu();
                } else if (R.id.item_navigation_recent_files == item.getItemId()) {
                    viewPager.setCurrentItem(1, true);
                    setTitle(recentFilesFragment.getTitle());
                    invalidateOptionsMenu();
                } else if (R.id.item_navigation_cloud_storage == item.getItemId()) {
                    viewPager.setCurrentItem(2, true);
                    setTitle(cloudStorageFragment.getTitle());
                    invalidateOptionsMenu();
                } else if (R.id.item_navigation_more == item.getItemId()) {
                    fab.performClick();
                    // Opens the start menu only: the tab stays on its page, so back still works.
                    return false;
                }

                return true;
            }

        });
        bottomNavigationView.setOnItemReselectedListener(new NavigationBarView.OnItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                // Reselecting the current tab acts on its page: browse goes up one folder, recent
                // files reloads, cloud storage steps back. Any other position is ignored.
                int currentItemPosition = viewPager.getCurrentItem();
                switch (currentItemPosition) {
                    case 0:
                        browseFragment.navigateUp();
                        break;

                    case 1:
                        recentFilesFragment.reload();
                        break;

                    case 2:
                        cloudStorageFragment.handleBack();
                        break;
                }
            }
        });
        bottomNavigationView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the bar's long press unhandled here.
                return false;
            }
        });

        // Consume long clicks on the browse item
        bottomNavigationView.findViewById(R.id.item_navigation_browse).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true below marks the long press handled, so it does not go on to other
                // long-click handling for that item.
                bottomNavigationView.getSelectedItemId();
                return true;
            }
        });
        // Consume long clicks on the recent files item
        bottomNavigationView.findViewById(R.id.item_navigation_recent_files).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                bottomNavigationView.getSelectedItemId();
                return true;
            }
        });
        // Consume long clicks on the cloud storage item
        bottomNavigationView.findViewById(R.id.item_navigation_cloud_storage).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                bottomNavigationView.getSelectedItemId();
                return true;
            }
        });

        // Both file-showing fragments report folder openings to the same callback.
        browseFragment.setBrowserCallback(fileSelectListener);
        cloudStorageFragment.setBrowserCallback(fileSelectListener);

        // The order of `addFragment` calls fixes each page's index.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(browseFragment);
        pagerAdapter.addFragment(recentFilesFragment);
        pagerAdapter.addFragment(cloudStorageFragment);
        viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires for any page movement, including the programmatic ones from tab taps. A
                // back press after changing pages therefore starts a fresh exit window.
                exitPending = false;
                bottomAppBar.performShow();
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step when the user swipes between pages instead of
                // tapping a tab.
                if (0 == position) {
                    bottomNavigationView.setSelectedItemId(R.id.item_navigation_browse);
                } else if (1 == position) {
                    bottomNavigationView.setSelectedItemId(R.id.item_navigation_recent_files);
                } else if (2 == position) {
                    bottomNavigationView.setSelectedItemId(R.id.item_navigation_cloud_storage);
                }
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (3) keeps every page created while hidden. The fragment
        // fields used by back and menu handling therefore stay live.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }

    private void runStartupChecks() {
        // In store builds the agreement flag is set without asking. Otherwise AgreementDialog
        // appears on each launch while the flag stays false.
        boolean agreePrivacyPolicy = Preferences.getBoolean("key_AGREE_privacy_policy", false);
        if (!agreePrivacyPolicy) {
            if (PremiumManager.isGooglePlayStore()) {
                Preferences.putBoolean("key_AGREE_privacy_policy", true);
            } else {
                new AgreementDialog(this).show();
            }
        }

        boolean firstTapPrompt = Preferences.getBoolean("key_first_tap_prompt", true);
        if (firstTapPrompt) {
            // The flag is cleared before the prompt is shown, so the prompt runs at most once even
            // if showing it fails.
            Preferences.putBoolean("key_first_tap_prompt", false);
            showTapTargetPrompt();
        }
    }

    /**
     * Two-step exit. The first call shows a toast and arms `exitPending` for 2000 ms; a second
     * call inside that window exits through BaseApplication. A press at 0 s then at 1.5 s exits; a
     * press at 2.5 s only shows the toast again.
     */
    private void handleBackExit() {
        if (exitPending) {
            BaseApplication.getInstance().exit();
        } else {
            Toast.makeText(HomeActivity.this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
            exitPending = true;
            // Any view's handler would do; the reset runs on the main thread after the delay.
            drawerLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    exitPending = false;
                }

            }, 2000L);
        }
    }

    /**
     * Shapes a menu for the current tab. With `iconsInTitle`, each title gets a leading zero-width
     * character covered by an IconSpan, so the icon draws inline before the text. The create,
     * clear and dark-theme items are then adjusted to the selected tab and theme.
     */
    private void updateMenuState(Menu menu, boolean iconsInTitle) {
        LayoutUtils.setMenuIconsVisible(menu, true);

        if (iconsInTitle) {
            int quantity = menu.size();
            for (int index = 0; index < quantity; ++index) {
                MenuItem item = menu.getItem(index);
                Drawable icon = item.getIcon();
                // A drawable with empty bounds draws nothing, so its intrinsic size is set before
                // the span draws it.
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append('\u200B'); // Zero-width placeholder replaced by the icon span
                builder.append(item.getTitle());
                // The span covers only index 0 to 1, the placeholder character, so the title text
                // after it is untouched.
                builder.setSpan(new IconSpan(icon, 0, getResources().getDimensionPixelSize(R.dimen.dp_16)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                item.setTitle(builder);
            }
        } else {
            LayoutUtils.setMenuIconsVisible(menu, true);
        }

        // On recent files the create group is hidden and the clear group shown. On cloud storage
        // the create group shows only while its browser fragment is added. The browse tab keeps
        // the menu file's own visibility.
        if (R.id.item_navigation_recent_files == bottomNavigationView.getSelectedItemId()) {
            menu.setGroupVisible(R.id.group_create, false);
            menu.setGroupVisible(R.id.group_clear, true);
        }
        if (R.id.item_navigation_cloud_storage == bottomNavigationView.getSelectedItemId()) {
            menu.setGroupVisible(R.id.group_create, cloudStorageFragment.isBrowserAdded());
        }
        // Sync dark mode state item
        menu.findItem(R.id.item_dark_theme).setChecked(ThemeManager.isDarkTheme());
        // Visible only on pager page 1. This runs after the group changes above, so it has the
        // last word on this item.
        menu.findItem(R.id.item_clear_recent).setVisible(1 == viewPager.getCurrentItem());
    }

    /**
     * From API 29 (Q) the lock uses BiometricDialog, below it FingerprintDialog. `showNow` adds
     * the dialog at once. On success the dialog is dismissed on the main thread whichever thread
     * calls back, and without state checks, since this activity writes no saved state.
     */
    private void showLockScreen() {
        AuthListener callback = new AuthListener() {

            @Override
            public void onSuccess(final PasskeyDialog dialog) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismissAllowingStateLoss();
                    }

                });
            }

        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricDialog dialog = new BiometricDialog();
            dialog.setListener(callback);
            dialog.showNow(getSupportFragmentManager(), BaseDialogFragment.className);
        } else {
            PasskeyDialog dialog = new FingerprintDialog();
            dialog.setListener(callback);
            dialog.showNow(getSupportFragmentManager(), BaseDialogFragment.className);
        }
    }

    /**
     * Points the first-run prompt at the floating button, with colors and text sizes read from the
     * current theme's attributes.
     */
    private void showTapTargetPrompt() {
        // First-run prompt pointing at the floating action button
        new MaterialTapTargetPrompt.Builder(this)
                .setBackgroundColour(ThemeUtils.getColorAttr(this, R.attr.colorAccent))
                .setFocalColour(ThemeUtils.getColorAttr(this, R.attr.colorBackground))
                .setPrimaryText(R.string.to_start)
                .setIgnoreStatusBar(true)
                .setPrimaryTextColour(ThemeUtils.getColorAttr(this, R.attr.colorOnAccent))
                .setPrimaryTextSize(FontManager.getFontSize(this, R.attr.font_headline))
                .setSecondaryText(R.string.tap_to_create_first_entry)
                .setSecondaryTextColour(ThemeUtils.getColorAttr(this, R.attr.colorOnAccent))
                .setSecondaryTextSize(FontManager.getFontSize(this, R.attr.font_subtitle))
                .setTarget(R.id.fab)
                .show();
    }

    /**
     * Results are routed only on RESULT_OK, by request code. 10007 comes from the import item and
     * goes to whichever tab is selected when the result returns. On the cloud tab it is forwarded
     * only for premium users. The browse fragment then gets every result, including cancelled
     * ones.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (10007 == requestCode) {
                if (R.id.item_navigation_browse == bottomNavigationView.getSelectedItemId()) {
                    browseFragment.openExternalUri(data.getData());
                } else if (R.id.item_navigation_cloud_storage == bottomNavigationView.getSelectedItemId()) {
                    if (PremiumManager.checkPremium()) {
                        cloudStorageFragment.forwardUri(data.getData());
                    } else {
                        PremiumManager.showSupportDialog(this);
                    }
                }
            } else if (10031 == requestCode) {
                navigationFragment.exportDrafts(data.getData());
            } else if (10032 == requestCode) {
                navigationFragment.importDrafts(data.getData());
            } else if (100010 == requestCode) {
                navigationFragment.onFileSelected(data.getData());
            } else if (10009 == requestCode) {
                browseFragment.exportItemTo(data.getData());
            }
        }

        browseFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is handled in priority order: an open drawer closes first. Then the selected tab
     * decides: leave select mode, go up a folder, step back in cloud storage, or start the
     * two-press exit. `super` is never called, so back never finishes the activity by default.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (R.id.item_navigation_browse == bottomNavigationView.getSelectedItemId()) {
            if (browseFragment.isSelecting()) {
                browseFragment.setSelectMode(false);
            } else if (browseFragment.isAtRoot()) {
                handleBackExit();
            } else {
                browseFragment.navigateUp();
            }
        } else if (R.id.item_navigation_recent_files == bottomNavigationView.getSelectedItemId()) {
            if (recentFilesFragment.isSelecting()) {
                recentFilesFragment.setSelectMode(false);
            } else {
                handleBackExit();
            }
        } else if (R.id.item_navigation_cloud_storage == bottomNavigationView.getSelectedItemId()) {
            if (cloudStorageFragment.isBrowserAdded()) {
                cloudStorageFragment.handleBack();
            } else {
                handleBackExit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `setupViews` sits in a try block whose finally always registers the receiver. That keeps
        // the unregister in `onDestroy` matched even when view setup throws.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        try {
            setupViews();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("show_in_folder");
            // Only the app's own broadcasts reach it (the flag is required from Android 14 on;
            // before Android 13 a signature permission that only this app holds does the same).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(showInFolderReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(showInFolderReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }

            LayoutUtils.setDrawerEdgeSize(drawerLayout, Gravity.START, 0);
        }

        Intent intent = getIntent();
        // Defaults to locking. `recreate` passes false, so a theme restart does not ask for
        // authentication again.
        boolean lockScreen = intent.getBooleanExtra("key_lock_screen", true);
        if (lockScreen && AppSettings.isPasskeyEnabled()) {
            showLockScreen();
        }

        startTimeMillis = System.currentTimeMillis();

        // Deferred startup work
        runWhenReady(new Runnable() {

            @Override
            public void run() {
                // Runs through `runWhenReady` rather than directly in `onCreate`.
                bottomAppBar.performShow();

                // Re-sending the launch file as a broadcast reuses the receiver's tab switch and
                // path opening. The receiver ignores it if the browse fragment is not yet added.
                if (intent.hasExtra("key_file_entity")) {
                    FileEntity entity = (FileEntity) intent.getSerializableExtra("key_file_entity");
                    Intent localIntent = new Intent("show_in_folder");
                    localIntent.putExtra("key_file_entity", entity);
                    // Only this app hears it: the extra holds the file's path.
                    localIntent.setPackage(getPackageName());
                    sendBroadcast(localIntent);
                }

                try {
                    // Failures here are only logged, so the store availability check below still
                    // runs.
                    runStartupChecks();
                } catch (Exception e) {
                    Logger.error(e);
                }

                // PremiumManager init
                PremiumManager.verifyStoreAvailability();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // `menu_home` is inflated once. Per-tab visibility is applied afterwards in
        // `onPrepareOptionsMenu`.
        LayoutUtils.setMenuIconsVisible(menu, true);
        return true;
    }

    /**
     * Handles both toolbar items and start-menu items. Screens open with a fade animation.
     * Selection actions go to the fragment of the selected tab, and the cloud tab ignores them.
     * The return value is always the superclass's, whether or not an item was handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.item_search == item.getItemId()) {
            Intent intent = new Intent(this, SearchActivity.class);
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(HomeActivity.this, R.anim.fade_in, R.anim.fade_out);
            ContextCompat.startActivity(HomeActivity.this, intent, compat.toBundle());
        } else if (R.id.item_all_files == item.getItemId()) {
            Intent intent = new Intent(this, BrowseActivity.class);
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(HomeActivity.this, R.anim.fade_in, R.anim.fade_out);
            ContextCompat.startActivity(HomeActivity.this, intent, compat.toBundle());
        } else if (R.id.item_settings == item.getItemId()) {
            Intent intent = new Intent(this, SettingsActivity.class);
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(HomeActivity.this, R.anim.fade_in, R.anim.fade_out);
            ContextCompat.startActivity(HomeActivity.this, intent, compat.toBundle());
        } else if (R.id.item_archive == item.getItemId()) {
            Intent intent = new Intent(this, ArchiveActivity.class);
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(HomeActivity.this, R.anim.fade_in, R.anim.fade_out);
            ContextCompat.startActivity(HomeActivity.this, intent, compat.toBundle());
        } else if (R.id.item_assets == item.getItemId()) {
            Intent intent = new Intent(this, AssetsActivity.class);
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(HomeActivity.this, R.anim.fade_in, R.anim.fade_out);
            ContextCompat.startActivity(HomeActivity.this, intent, compat.toBundle());
        } else if (R.id.item_trash == item.getItemId()) {
            Intent intent = new Intent(this, TrashActivity.class);
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(HomeActivity.this, R.anim.fade_in, R.anim.fade_out);
            ContextCompat.startActivity(HomeActivity.this, intent, compat.toBundle());
        } else if (R.id.item_select_all == item.getItemId()) {
            int currentItemId = bottomNavigationView.getSelectedItemId();
            if (R.id.item_navigation_browse == currentItemId) {
                browseFragment.selectAll();
            } else if (R.id.item_navigation_recent_files == currentItemId) {
                recentFilesFragment.selectAll();
            }
        } else if (R.id.item_move == item.getItemId()) {
            int currentItemId = bottomNavigationView.getSelectedItemId();
            if (R.id.item_navigation_browse == currentItemId) {
                browseFragment.moveSelected();
            } else if (R.id.item_navigation_recent_files == currentItemId) {
                recentFilesFragment.moveSelected();
            }
        } else if (R.id.item_move_to_trash == item.getItemId()) {
            int currentItemId = bottomNavigationView.getSelectedItemId();
            if (R.id.item_navigation_browse == currentItemId) {
                browseFragment.trashSelected();
            } else if (R.id.item_navigation_recent_files == currentItemId) {
                recentFilesFragment.trashSelected();
            }
        } else if (R.id.item_upload == item.getItemId()) {
            int currentItemId = bottomNavigationView.getSelectedItemId();
            if (R.id.item_navigation_browse == currentItemId) {
                browseFragment.uploadSelected();
            } else if (R.id.item_navigation_recent_files == currentItemId) {
                recentFilesFragment.uploadSelected();
            }
        } else if (R.id.item_dark_theme == item.getItemId()) {
            // The checked state mirrors `ThemeManager.isDarkTheme()` through `updateMenuState`.
            // Turning dark mode off restores the stored previous style. If that stored style is
            // the dark one (Theme131313), it falls back to Theme2692EE so the switch actually
            // leaves dark mode.
            if (item.isChecked()) {
                // Back previous theme to switch off
                int previousTheme = Preferences.getInt("key_previous_theme", R.style.Theme2692EE);
                // Handle previous theme may be dark mode itself
                if (previousTheme == R.style.Theme131313) {
                    ThemeManager.applyTheme(R.style.Theme2692EE);
                } else {
                    ThemeManager.applyTheme(previousTheme);
                }
            } else {
                // Apply dark theme
                Preferences.putInt("key_previous_theme", ThemeManager.getThemeStyle());
                ThemeManager.applyTheme(R.style.Theme131313);
            }
        } else if (R.id.item_create_folder == item.getItemId()) {
            if (R.id.item_navigation_browse == bottomNavigationView.getSelectedItemId()) {
                browseFragment.createFolder();
            } else if (R.id.item_navigation_cloud_storage == bottomNavigationView.getSelectedItemId()) {
                CloudBrowserFragment browser = cloudStorageFragment.getBrowserFragment();
                // Folders are created in cloud storage only while its browser fragment is
                // attached.
                if (browser.isAdded()) {
                    browser.createFolder();
                }
            }
        } else if (R.id.item_create_file == item.getItemId()) {
            if (R.id.item_navigation_browse == bottomNavigationView.getSelectedItemId()) {
                browseFragment.createFile();
            }
        } else if (R.id.item_import_file == item.getItemId()) {
            if (R.id.item_navigation_browse == bottomNavigationView.getSelectedItemId()) {
                // Both tabs use request code 10007. `onActivityResult` chooses the destination
                // from the tab selected when the picker returns.
                FileIntents.openDocument(this, 10007, "text/*");
            } else if (R.id.item_navigation_cloud_storage == bottomNavigationView.getSelectedItemId()) {
                FileIntents.openDocument(this, 10007, "text/*");
            }
        } else if (R.id.item_sort == item.getItemId()) {
            final AccountDialog optionDialog = new AccountDialog(this);
            optionDialog.setTitle(getString(R.string.sort));
            BaseRecyclerAdapter<OptionItem> optionAdapter = new OptionAdapter(this, R.layout.item_menu_with_option);
            // Each option is checked when it matches the stored sort type. Name sorts ascending;
            // size and last modified sort descending.
            optionAdapter.add(OptionItem.obtain(getString(R.string.name), SortType.NAME == AppSettings.getSortType()));
            optionAdapter.add(OptionItem.obtain(getString(R.string.size), SortType.SIZE == AppSettings.getSortType()));
            optionAdapter.add(OptionItem.obtain(getString(R.string.last_modified), SortType.MODIFIED == AppSettings.getSortType()));
            optionAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<OptionItem>() {

                @Override
                public void onItemClick(View view, OptionItem optionItem) {
                    optionDialog.dismiss();
                    // The clicked option is matched by its localized title, so the three strings
                    // must differ; if two were equal, the first matching branch would win.
                    if (getString(R.string.name).equals(optionItem.getTitle())) {
                        AppSettings.setSortType(SortType.NAME);
                        browseFragment.setSort(SortType.NAME, SortOrder.ASCENDING);
                        cloudStorageFragment.applySort(SortType.NAME, SortOrder.ASCENDING);
                    } else if (getString(R.string.size).equals(optionItem.getTitle())) {
                        AppSettings.setSortType(SortType.SIZE);
                        browseFragment.setSort(SortType.SIZE, SortOrder.DESCENDING);
                        cloudStorageFragment.applySort(SortType.SIZE, SortOrder.DESCENDING);
                    } else if (getString(R.string.last_modified).equals(optionItem.getTitle())) {
                        AppSettings.setSortType(SortType.MODIFIED);
                        browseFragment.setSort(SortType.MODIFIED, SortOrder.DESCENDING);
                        cloudStorageFragment.applySort(SortType.MODIFIED, SortOrder.DESCENDING);
                    }
                    // Only the browse list is reloaded here. The cloud fragment gets its sort
                    // through `applySort`.
                    browseFragment.reload();
                }

            });
            optionDialog.setAdapter(optionAdapter);
            optionDialog.show();
        } else if (R.id.item_layout == item.getItemId()) {
            final AccountDialog optionDialog = new AccountDialog(this);
            optionDialog.setTitle(getString(R.string.layout));
            BaseRecyclerAdapter<OptionItem> optionAdapter = new OptionAdapter(this, R.layout.item_menu_with_option);
            // The list option maps to view mode 0 and grid to 1, and the same value goes to all
            // three fragments.
            optionAdapter.add(OptionItem.obtain(getString(R.string.list), LayoutStyle.LIST == AppSettings.getLayoutStyle()));
            optionAdapter.add(OptionItem.obtain(getString(R.string.grid), LayoutStyle.GRID == AppSettings.getLayoutStyle()));
            optionAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<OptionItem>() {

                @Override
                public void onItemClick(View view, OptionItem optionItem) {
                    optionDialog.dismiss();
                    if (getString(R.string.list).equals(optionItem.getTitle())) {
                        AppSettings.setLayoutStyle(LayoutStyle.LIST);
                        browseFragment.setViewMode(0);
                        recentFilesFragment.setViewMode(0);
                        cloudStorageFragment.setBrowserPage(0);
                    } else if (getString(R.string.grid).equals(optionItem.getTitle())) {
                        AppSettings.setLayoutStyle(LayoutStyle.GRID);
                        browseFragment.setViewMode(1);
                        recentFilesFragment.setViewMode(1);
                        cloudStorageFragment.setBrowserPage(1);
                    }
                }

            });
            optionDialog.setAdapter(optionAdapter);
            optionDialog.show();
        } else if (R.id.item_clear_recent == item.getItemId()) {
            recentFilesFragment.clearRecentFiles();
        } else if (R.id.item_exit == item.getItemId()) {
            BaseApplication.getInstance().exit();
        } else if (R.id.item_create_ftp_server == item.getItemId()) {
            new FtpServerDialog(this).show();
        } else if (R.id.item_rate_us == item.getItemId()) {
            IntentLauncher.openStoreForOwnApp(this);
        } else if (R.id.item_send_feedback == item.getItemId()) {
            new FeedbackDialog(this).show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after every `invalidateOptionsMenu`. In select mode on the browse or recent
        // tab, the multiple-select group replaces the normal group. Those two tabs show search and
        // hide settings, while cloud storage does the opposite.
        int currentItemId = bottomNavigationView.getSelectedItemId();
        if (R.id.item_navigation_browse == currentItemId) {
            if (browseFragment.isSelecting()) {
                menu.setGroupVisible(R.id.multiple_select, true);
                menu.setGroupVisible(R.id.normal, false);
            } else {
                menu.setGroupVisible(R.id.multiple_select, false);
                menu.setGroupVisible(R.id.normal, true);
                menu.findItem(R.id.item_search).setVisible(true);
                menu.findItem(R.id.item_settings).setVisible(false);
            }
        } else if (R.id.item_navigation_recent_files == currentItemId) {
            if (recentFilesFragment.isSelecting()) {
                menu.setGroupVisible(R.id.multiple_select, true);
                menu.setGroupVisible(R.id.normal, false);
            } else {
                menu.setGroupVisible(R.id.multiple_select, false);
                menu.setGroupVisible(R.id.normal, true);
                menu.findItem(R.id.item_search).setVisible(true);
                menu.findItem(R.id.item_settings).setVisible(false);
            }
        } else if (R.id.item_navigation_cloud_storage == currentItemId) {
            menu.setGroupVisible(R.id.multiple_select, false);
            menu.setGroupVisible(R.id.normal, true);
            menu.findItem(R.id.item_search).setVisible(false);
            menu.findItem(R.id.item_settings).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        long currentTimeMillis = System.currentTimeMillis();
        // The promotion is offered only after 30 s since `onCreate`, and only when the user is not
        // premium and neither store check is true. The first qualifying start stores a timestamp
        // without showing anything. After that it shows at most once per 172800000 ms (48 h):
        // recorded at t, a start at t+47 h does nothing, one at t+49 h shows it and resets the
        // timestamp.
        if (currentTimeMillis - startTimeMillis > 30000L) {
            boolean premium = PremiumManager.checkPremium();
            if (!premium) {
                if (!PremiumManager.isGooglePlayStore()) {
                    if (!PremiumManager.isAppGalleryStore()) {
                        long lastTimeMillis = Preferences.getLong("key_last_promote_purchase", 0L);
                        if (0 == lastTimeMillis) {
                            Preferences.putLong("key_last_promote_purchase", currentTimeMillis);
                        } else if (currentTimeMillis - lastTimeMillis > 172800000L) {
                            Preferences.putLong("key_last_promote_purchase", currentTimeMillis);
                            new PromoDialog(this).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Gaining focus sets the drawer fragment's top padding to the status bar height. On the first
     * gain it also adds the fragment, committed synchronously so it is attached before later
     * calls. The `isAdded` check stops a second add. Both bar heights are saved to preferences on
     * each focus gain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            navigationFragment.setTopPadding(getStatusBarHeight());
            if (!navigationFragment.isAdded()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.navigation_container, navigationFragment, "NavigationFragment");
                transaction.commitNowAllowingStateLoss();
            }

            // Store status bar and navigation bar height
            Preferences.putInt("key_status_bar_height", getStatusBarHeight());
            Preferences.putInt("key_navigation_bar_height", getNavigationBarHeight());
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in `onCreate`'s finally block.
        unregisterReceiver(showInFolderReceiver);
        super.onDestroy();
    }

    /**
     * Instead of the platform restart, this detaches every fragment, starts a fresh HomeActivity
     * without the lock screen and finishes this one. A failure while detaching is only logged, so
     * the restart still happens.
     */
    @Override
    public void recreate() {
        // Detach all fragments before restarting the activity
        try {
            FragmentManager manager = getSupportFragmentManager();
            List<Fragment> fragmentList = manager.getFragments();
            FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment fragment : fragmentList) {
                transaction.detach(fragment);
            }
            if (!navigationFragment.isDetached()) {
                transaction.detach(navigationFragment);
            }
            transaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            Logger.error(e);
        }

        Intent intent = new Intent(this, HomeActivity.class);
        // Stops the new instance from asking for authentication again after a theme change.
        intent.putExtra("key_lock_screen", false);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(HomeActivity.this, R.anim.fade_in, R.anim.fade_out);
        ContextCompat.startActivity(HomeActivity.this, intent, compat.toBundle());

        finish();
    }

}
