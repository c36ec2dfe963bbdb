package com.ixlanix.writer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlanix.writer.R;
import com.ixlanix.writer.component.FileActivity;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.util.List;

import app.log.Logger;
import app.ui.FileInformationDialog;
import app.ui.adapter.FileListAdapter;
import app.util.DrawableUtils;
import app.util.LayoutUtils;
import app.util.StorageFolders;
import app.util3.AppSettings;
import app.widget.BaseRecyclerAdapter;

/**
 * Browses the Archive folder: open a file in the preview, move or trash items. AssetsActivity and
 * BrowseActivity are the same screen over another root folder (getRootFolder, getRootTitle).
 */
public class ArchiveActivity extends FileActivity {

    protected String getRootFolder() {
        return StorageFolders.getArchiveFolder();
    }

    protected String getRootTitle() {
        return getString(R.string.archive);
    }

    private void setupViews() {
        setToolbarTitle(getRootTitle()).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(() -> loadFolder(currentPath));

        fileAdapter = createFileAdapter();
        RecyclerView.LayoutManager layoutManager;
        // Layout style 0 is the list layout, anything else the grid layout
        if (AppSettings.getLayoutStyle() == 0) {
            layoutManager = LayoutUtils.createLinearLayoutManager(this);
            fileAdapter.setDateFormat("MMMM dd, hh:mm");
        } else {
            layoutManager = LayoutUtils.createGridLayoutManager(LayoutUtils.isTablet(this) ? 3 : 2);
            fileAdapter.setDateFormat("MMMM dd");
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fileAdapter);

        // The button has no job on these screens.
        fab.setVisibility(View.GONE);
    }

    /**
     * Leaves selection mode first, then goes up one folder, and closes the screen at the root.
     */
    @Override
    public void onBackPressed() {
        if (fileAdapter.isSelectionMode()) {
            fileAdapter.setSelectionMode(false);
            invalidateOptionsMenu();
        } else if (currentPath.equals(initialPath)) {
            finish();
        } else {
            currentPath = new File(currentPath).getParent();
            loadFolder(currentPath);
        }
    }

    @Override
    protected CharSequence getTitleForPath(String path) {
        return initialPath.equals(path) ? getRootTitle() : new File(path).getName();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        placeholderIcon = DrawableUtils.getEmptyBackgroundWithText(newBase, getResources().getString(R.string.nothing_to_see_here));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialPath = getRootFolder();
        currentPath = initialPath;
        try {
            setupViews();
        } catch (Exception e) {
            Logger.error(e);
        }

        loadFolder(initialPath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_archive, menu);
        LayoutUtils.setMenuIconsVisible(menu, true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.item_show_information == item.getItemId()) {
            showInfoDialog(currentPath);
        } else if (R.id.item_select_all == item.getItemId()) {
            fileAdapter.setAllSelected(true);
        } else if (R.id.item_move == item.getItemId() || R.id.item_move_to_trash == item.getItemId()) {
            List selectedItems = fileAdapter.getSelectedItems();
            if (selectedItems.size() > 0) {
                FileItem[] array = (FileItem[]) selectedItems.toArray(new FileItem[selectedItems.size()]);
                if (R.id.item_move == item.getItemId()) {
                    moveItems(array);
                } else {
                    trashItems(array);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.setGroupVisible(R.id.multiple_select, fileAdapter.isSelectionMode());
        return super.onPrepareOptionsMenu(menu);
    }

    protected FileListAdapter<FileEntity> createFileAdapter() {
        final FileListAdapter<FileEntity> adapter = new FileListAdapter<>(this, AppSettings.getLayoutStyle() == 0 ?
                R.layout.item_list : R.layout.item_grid);
        adapter.setShowIcons(true);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<FileItem<FileEntity>>() {
            @Override
            public void onItemClick(View view, FileItem<FileEntity> data) {
                if (adapter.isSelectionMode()) {
                    data.setSelected(!data.isSelected());
                    adapter.refreshRange();
                    return;
                }
                File file = data.getResource().obtainFile();
                if (file.isDirectory()) {
                    // A folder is not opened while a load is running, so currentPath stays put.
                    if (swipeRefreshLayout.isRefreshing()) {
                        return;
                    }
                    scrollPositions.put(currentPath, new int[]{nestedScrollView.getScrollX(), nestedScrollView.getScrollY()});
                    currentPath = file.getAbsolutePath();
                    loadFolder(currentPath);
                } else {
                    Intent intent = new Intent(ArchiveActivity.this, PreviewActivity.class);
                    intent.putExtra("key_file_entity", data.getResource());
                    ContextCompat.startActivity(ArchiveActivity.this, intent, ActivityOptionsCompat.makeCustomAnimation(ArchiveActivity.this,
                            R.anim.fade_in, R.anim.fade_out).toBundle());
                }
            }
        });
        adapter.setLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener<FileItem<FileEntity>>() {
            @Override
            public void onItemLongClick(View view, final FileItem<FileEntity> data) {
                if (adapter.isSelectionMode()) {
                    adapter.setSelectionMode(false);
                    invalidateOptionsMenu();
                    return;
                }
                final PopupMenu popupMenu = new PopupMenu(ArchiveActivity.this, view.findViewById(R.id.tv_name), Gravity.END);
                Menu menu = popupMenu.getMenu();
                menu.add(0, 0, 0, getString(R.string.move));
                menu.add(0, 1, 0, getString(R.string.select));
                menu.add(0, 2, 0, getString(R.string.move_to_trash));
                // Information is offered only for files.
                menu.add(1, 3, 0, getString(R.string.information)).setVisible(data.isFile());
                LayoutUtils.setMenuIconsVisible(menu, true);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 0) {
                            moveItems(data);
                        } else if (item.getItemId() == 1) {
                            data.setSelected(true);
                            adapter.setSelectionMode(true);
                            invalidateOptionsMenu();
                        } else if (item.getItemId() == 2) {
                            trashItems(data);
                        } else if (item.getItemId() == 3) {
                            FileInformationDialog dialog = new FileInformationDialog(ArchiveActivity.this);
                            dialog.setEntity(data.getResource());
                            dialog.setMenu(popupMenu);
                            dialog.show();
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
        return adapter;
    }
}
