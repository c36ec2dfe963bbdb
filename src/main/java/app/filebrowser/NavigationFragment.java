/*
 * Hosts a ViewPager with a TabLayout whose single page is a DraftsFragment, plus a more button
 * whose popup starts FileIntents document requests to import or export drafts as JSON. The root
 * view is inflated once and returned again when the view is recreated, after being detached from
 * its old parent. importDrafts and exportDrafts pass a chosen Uri straight to the DraftsFragment
 * the pager shows.
 */
package app.filebrowser;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixlanix.writer.R;

import app.storage.FileIntents;
import app.ui.adapter.HomePagerAdapter;
import app.util.BackupUtils;
import app.util.LayoutUtils;
import app.widget.BaseFragment;

public class NavigationFragment extends BaseFragment {

    /**
     * Kept across view recreations; onCreateView returns it again instead of inflating a new one.
     */
    private View rootView;
    private ImageView moreButton;

    private HomePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Created once, or the pager's restored page after a recreation, so importDrafts and
     * exportDrafts reach the same instance that the pager shows.
     */
    private DraftsFragment draftsFragment = new DraftsFragment();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_navigation, container, false);
            // Only the top padding is set, from the inherited topPadding.
            rootView.setPaddingRelative(0, topPadding, 0, 0);
            moreButton = rootView.findViewById(R.id.iv_more);
            moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(getContext(), v, Gravity.END);
                    Menu menu = popupMenu.getMenu();
                    menu.add(0, 0, 0, getString(R.string.import_drafts));
                    menu.add(0, 1, 0, getString(R.string.export_drafts));
                    LayoutUtils.setMenuIconsVisible(menu, true);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Entries are matched by their title strings, not by item ids.
                            if (getString(R.string.import_drafts).equals(item.getTitle())) {
                                FileIntents.openDocument(getActivity(), 10032, "application/json");
                            } else if (getString(R.string.export_drafts).equals(item.getTitle())) {
                                FileIntents.createDocument(getActivity(), 10031,
                                        "application/json", getString(R.string.drafts));
                            } else if (getString(R.string.export_files).contains(item.getTitle())) {
                                String filename = BackupUtils.getBackupFileName(getActivity());
                                FileIntents.createDocument(getActivity(), 100010,
                                        "application/zip", filename);
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }

            });
            // This lookup must come before addFragment below, so the adapter receives the restored
            // instance rather than the freshly created one.
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof DraftsFragment) draftsFragment = (DraftsFragment) fragment;
            }
            pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
            pagerAdapter.addFragment(draftsFragment);
            viewPager = rootView.findViewById(R.id.view_pager);
            viewPager.setAdapter(pagerAdapter);
            // The limit equals the page count, so every page stays alive; with the one drafts page
            // it is 1.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // tabLayout is assigned just after this listener is added, and it is read only
                    // when a page gets selected.
                    tabLayout.selectTab(tabLayout.getTabAt(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            tabLayout = rootView.findViewById(R.id.tab_layout);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tabs are matched by their text, and only the drafts tab moves the pager, to
                    // page 0.
                    if (TextUtils.equals(tab.getText(), getText(R.string.drafts))) {
                        viewPager.setCurrentItem(0, true);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // Disable touchables.
            for (View touchable : tabLayout.getTouchables()) {
                // With every touchable disabled, taps can't change tabs, so the tab selection
                // follows the pager alone.
                touchable.setEnabled(false);
            }
        } else {
            // Reuse the existing view and detach it from its old parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }
    
    /**
     * Goes to whichever DraftsFragment onCreateView settled on, restored or new.
     */
    public void importDrafts(Uri selectedFile) {
        draftsFragment.importFile(selectedFile);
    }

    public void exportDrafts(Uri selectedFile) {
        draftsFragment.exportFile(selectedFile);
    }

    /**
     * Home calls this and onDrawerClosed as the drawer opens and closes. The drafts keep
     * themselves current through their broadcasts, so nothing needs doing here.
     */
    public void onDrawerOpened() {
    }

    /**
     * The answer to request 100010 ("Export files"), whose menu item is never added.
     */
    public void onFileSelected(Uri selectedFile) {
    }

    /**
     * Empty, like onDrawerOpened.
     */
    public void onDrawerClosed() {
    }

}
