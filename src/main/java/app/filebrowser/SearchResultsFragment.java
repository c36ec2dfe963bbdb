/*
 * Shows search results that a caller passes in through showSearchResults; the fragment never runs
 * a search itself. Each call replaces the whole list and replays a fall-from-bottom layout
 * animation set up in onViewCreated. The long-press menu matches the recent-files one minus the
 * removal entry, and "show in folder" also calls finish() after its broadcast. reload only stops
 * the refresh spinner, since there is no source here to fetch from again.
 */
package app.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import app.log.Logger;
import app.ui.FileInformationDialog;
import app.util.IntentLauncher;
import app.util.LayoutUtils;
import app.widget.BaseRecyclerAdapter;
import filebrowser.FileListFragment;

public class SearchResultsFragment extends FileListFragment {
    @Override
    public String currentPath() {
        // An empty string, because results are not tied to a directory.
        return "";
    }

    @Override
    public void navigateUp() {
        // Do not remove, it is overridden method
    }

    @Override
    public void navigateTo(String path, String fileName) {
        // Do not remove, it is overridden method
    }

    /**
     * Empties the list and lets updateBackground show the empty-list background.
     */
    public void clearResults() {
        adapter.clear();
        updateBackground();
    }

    public void showSearchResults(CharSequence searchText, List<FileItem<FileEntity>> items) {
        // The search text is set before the items are replaced, so the adapter already holds the
        // new text when it gets the new rows.
        adapter.setSearchText(searchText);
        adapter.replaceAll(items);
        // Replays the layout animation set in onViewCreated, so each new result set animates in.
        recyclerView.startLayoutAnimation();
        updateBackground();
    }

    @Override
    public String getTitle() {
        return getString(R.string.search);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 10000 with RESULT_OK, a zero-length file at the returned path is deleted.
        if (Activity.RESULT_OK == resultCode && 10000 == requestCode) {
            final String path = data.getStringExtra("key_path");
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.length() == 0) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
            // reload here only stops the refresh spinner; the results are not fetched again.
            reload();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pathScrollView.setVisibility(View.GONE);
        separatorView.setVisibility(View.GONE);
        // Applies the background field from the parent class to the content area.
        contentScrollView.setBackground(background);

        adapter.setSearchMode(true);
        adapter.setSelectionMode(false);
        // The line count is fixed at 10 here; the recent-files list reads it from AppSettings
        // instead.
        adapter.setMaxLines(10);

        adapter.setLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener<FileItem<FileEntity>>() {
            @Override
            public void onItemLongClick(View itemView, final FileItem<FileEntity> item) {
                // A long-press while selecting ends selection mode instead of opening the menu.
                if (adapter.isSelectionMode()) {
                    setSelectMode(false);
                } else {
                    PopupMenu popupMenu = new PopupMenu(getContext(), itemView.findViewById(R.id.tv_name),
                            Gravity.BOTTOM);

                    Menu menu = popupMenu.getMenu();
                    menu.add(0, 0, 0, getString(R.string.show_in_folder));
                    // Select starts the multi-select the toolbar's selection actions work on.
                    menu.add(0, 5, 0, getString(R.string.select));
                    menu.add(1, 2, 0, getString(R.string.share));
                    menu.add(1, 3, 0, getString(R.string.upload));
                    menu.add(2, 4, 0, getString(R.string.information));

                    LayoutUtils.setMenuIconsVisible(menu, true);

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Clicks are matched by title, not by id, so the menu titles must stay
                            // distinct.
                            if (getString(R.string.show_in_folder).equals(menuItem.getTitle())) {

                                Intent intent = new Intent("show_in_folder");
                                intent.putExtra("key_file_entity", (Serializable) item.getResource());
                                // Only this app hears it: the extra holds the file's path.
                                intent.setPackage(getContext().getPackageName());
                                sendBroadcastSafely(intent);

                                // Unlike the recent-files menu, show-in-folder also calls finish()
                                // after the broadcast.
                                finish();

                            } else if (getString(R.string.select).equals(menuItem.getTitle())) {

                                item.setSelected(true);
                                setSelectMode(true);

                            } else if (getString(R.string.share).equals(menuItem.getTitle())) {

                                File file = item.getResource().obtainFile();
                                IntentLauncher.shareFile(getContext(), file);

                            } else if (getString(R.string.upload).equals(menuItem.getTitle())) {

                                uploadFiles(item);

                            } else if (getString(R.string.information).equals(menuItem.getTitle())) {

                                FileInformationDialog infoDialog = new FileInformationDialog(getContext());
                                infoDialog.setEntity(item.getResource());
                                infoDialog.setMenu(popupMenu);
                                infoDialog.show();
                            }

                            // Returning false reports the click as not consumed.
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            }
        });
        // Loaded once here; showSearchResults plays it through startLayoutAnimation.
        LayoutAnimationController layoutAnimation = AnimationUtils
                .loadLayoutAnimation(getContext(), R.anim.recycler_view_item_fall_from_bottom);
        recyclerView.setLayoutAnimation(layoutAnimation);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (!recyclerView.canScrollVertically(1)) {
                    // scrolled to bottom
                }
            }
        });
    }

    @Override
    public void reload() {
        // Nothing to fetch again, so only the spinner started by a pull-to-refresh is stopped.
        refreshLayout.setRefreshing(false);
    }
}
