/*
 * Shows the trash folder as a browsable file list built on FileActivity. onCreate runs setupViews,
 * then sets both initialPath and currentPath to the root folder and loads it. Tapping a folder
 * moves currentPath down and reloads; Back walks it up with File.getParent until it equals
 * initialPath; opening a file hands its entity to PreviewActivity. The adapter's selection mode is
 * shared state: the toolbar navigation, Back, long-press and the options menu read or end it, and
 * each change calls invalidateOptionsMenu so onPrepareOptionsMenu can show or hide the
 * multi-select group. The floating button empties the whole trash in the background after a
 * confirmation dialog.
 */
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapter.FileListAdapter;
import app.callback.DialogCallback;
import app.data.FileManager;
import app.log.Logger;
import app.util3.AppSettings;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.ui.ConfirmDialog;
import app.ui.FileInformationDialog;
import app.util.DrawableUtils;
import app.util.LayoutUtils;
import app.util.StorageFolders;
import app.widget.BaseRecyclerAdapter;

import com.ixlanix.writer.R;
import com.ixlanix.writer.common.LayoutStyle;
import com.ixlanix.writer.component.FileActivity;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.util.List;

/**
 * getRootFolder, getRootTitle, isEditable, getRemoveTitle and removeItems are protected hooks. The
 * rest of the class reads these rather than fixed values, so overriding them changes the folder,
 * title, preview flag and long-press removal without touching the list code.
 */
public class TrashActivity extends FileActivity {

    /**
     * The folder this screen browses; ArchiveActivity and the screens based on it name theirs.
     */
    protected String getRootFolder() {
        return StorageFolders.getTrashFolder();
    }

    protected String getRootTitle() {
        return getString(R.string.trash);
    }

    /**
     * Whether files open in the preview ready to edit.
     */
    protected boolean isEditable() {
        // This value is sent as the key_editable extra on each preview Intent built in
        // createFileAdapter.
        return false;
    }

    /**
     * The long-press menu's entry that takes items off this screen, and what it does.
     */
    protected String getRemoveTitle() {
        // The long-press handler finds the chosen entry by comparing titles, so this string must
        // differ from the Move, Select and Information titles; otherwise an earlier branch catches
        // it.
        return getString(R.string.delete);
    }

    /**
     * Only the long-press menu calls this hook. The options-menu delete calls
     * confirmPermanentDelete directly, so overriding this changes the single-item path only.
     */
    protected void removeItems(FileItem<FileEntity>... items) {
        confirmPermanentDelete(items);
    }

    private void setupViews() {
        // setToolbarTitle returns the toolbar, so the navigation listener is chained onto it. In
        // selection mode the navigation icon ends selection instead of leaving the screen, just as
        // onBackPressed does.
        setToolbarTitle(getRootTitle())
                .setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fileAdapter.isSelectionMode()) {
                            fileAdapter.setSelectionMode(false);
                            invalidateOptionsMenu();
                        } else {
                            finish();
                        }
                    }
                });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads whichever folder is open now, not the root.
                loadFolder(currentPath);
            }
        });

        // The adapter is created before the layout-manager branch so that branch can set its date
        // format. The same layout-style test inside createFileAdapter picks the item layout, which
        // keeps item views and layout manager in step.
        fileAdapter = createFileAdapter();

        RecyclerView.LayoutManager layoutManager;
        // Layout style 0 is the list layout, anything else the grid layout
        if (AppSettings.getLayoutStyle() == LayoutStyle.LIST) {
            layoutManager = LayoutUtils.createLinearLayoutManager(this);
            fileAdapter.setDateFormat("MMMM dd, hh:mm");
        } else {
            // Grid mode uses 3 columns on tablets and 2 elsewhere, and its shorter date format
            // drops the time shown in list mode.
            layoutManager = LayoutUtils.createGridLayoutManager(LayoutUtils.isTablet(this) ? 3 : 2);
            fileAdapter.setDateFormat("MMMM dd");
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fileAdapter);

        fab.setImageResource(R.drawable.ic_empty);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This checks the root, not the folder being browsed. It reads initialPath at
                // click time, after onCreate has set it, even though the listener is installed
                // earlier. directory.list() gives null when the path is not a readable directory,
                // and both null and an empty array skip the dialog.
                File directory = new File(initialPath);
                String[] children = directory.list();
                if (children == null || children.length == 0) {
                    return;
                }

                showEmptyTrashDialog();
            }
        });
    }

    private void emptyTrash() {
        // The task returns an empty string only because BackgroundTask needs a result; no callback
        // reads it.
        TaskRunner.execute(new BackgroundTask<String>() {

            @Override
            public String doInBackground() {
                FileManager.emptyTrash();
                return "";
            }
        }, new TaskCallback<String>() {

            @Override
            public void onFailure() {
                // On failure only the progress indicator is taken down; currentPath stays at the
                // root set in onStart and the list is not reloaded.
                dismissProgress();
            }

            @Override
            public void onStart() {
                showProgress();
                // Resetting to the root before deleting makes onSuccess reload the root rather
                // than a subfolder that emptying has removed.
                currentPath = initialPath;
            }

            @Override
            public void onSuccess(String result) {
                loadFolder(currentPath);
            }
        });
    }

    private void showEmptyTrashDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText(getString(R.string.empty_trash));
        dialog.setMessage(getString(R.string.hint_empty_trash));
        dialog.setPositiveText(getString(R.string.empty));
        dialog.setCallback(new DialogCallback<ConfirmDialog>() {

            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                // The dialog closes first and then the background task starts; cancelling only
                // closes the dialog.
                emptyTrash();
            }
        });
        dialog.show();
    }

    @Override
    protected CharSequence getTitleForPath(String path) {
        File file = new File(path);
        String fileName = file.getName();
        // Only a folder named exactly Trash gets the localized title. For example, a path ending
        // in /Trash/notes shows notes as is.
        return "Trash".equals(fileName) ? getString(R.string.trash) : fileName;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // This runs before onCreate, after the super call has attached the base context that
        // getResources() needs. newBase is the context used to build the drawable holding the
        // empty-trash text.
        placeholderIcon = DrawableUtils.getEmptyBackgroundWithText(newBase, getResources().getString(R.string.nothing_in_trash));
    }

    @Override
    public void onBackPressed() {
        // Three cases are checked in this order: leave selection mode, finish at the root,
        // otherwise go up one level. The root test compares path strings with equals, so
        // currentPath must be built from initialPath in the same form for Back to finish.
        if (fileAdapter.isSelectionMode()) {
            fileAdapter.setSelectionMode(false);
            invalidateOptionsMenu();
        } else if (currentPath.equals(initialPath)) {
            finish();
        } else {
            // For example, from root/a/b Back loads root/a, and one more Back loads root.
            currentPath = new File(currentPath).getParent();
            loadFolder(currentPath);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure in setupViews is only logged; the root path is still set and loaded below.
        try {
            setupViews();
        } catch (Exception e) {
            Logger.error(e);
        }

        // initialPath stays fixed as the root for Back and the empty-trash button, while
        // currentPath follows the user between folders.
        String rootPath = getRootFolder();
        initialPath = rootPath;
        currentPath = rootPath;

        loadFolder(rootPath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trash, menu);
        LayoutUtils.setMenuIconsVisible(menu, true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.item_show_information == item.getItemId()) {
            showInfoDialog(currentPath);
        } else if (R.id.item_select_all == item.getItemId()) {
            fileAdapter.setAllSelected(true);
        } else if (R.id.item_move == item.getItemId()) {
            // The raw selected list is copied into a FileItem array for the varargs moveItems
            // call; an empty selection does nothing.
            List selectedItems = fileAdapter.getSelectedItems();
            if (selectedItems.size() > 0) {
                FileItem[] array = (FileItem[]) selectedItems.toArray(new FileItem[selectedItems.size()]);
                moveItems(array);
            }
        } else if (R.id.item_delete == item.getItemId()) {
            List selectedItems = fileAdapter.getSelectedItems();
            if (selectedItems.size() > 0) {

                FileItem[] array = (FileItem[]) selectedItems.toArray(new FileItem[selectedItems.size()]);
                // This deletes the selection through confirmPermanentDelete directly, bypassing
                // the removeItems hook.
                confirmPermanentDelete(array);
            }
        }

        // Every branch falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs after each invalidateOptionsMenu, and the multiple_select group shows only
        // while selection mode is on.
        if (fileAdapter.isSelectionMode()) {
            menu.setGroupVisible(R.id.multiple_select, true);
        } else {
            menu.setGroupVisible(R.id.multiple_select, false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    protected FileListAdapter<FileEntity> createFileAdapter() {
        final FileListAdapter<FileEntity> adapter = new FileListAdapter<>(this, AppSettings.getLayoutStyle() == LayoutStyle.LIST ?
                R.layout.item_list : R.layout.item_grid);
        adapter.setShowIcons(true);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<FileItem<FileEntity>>() {

            @Override
            public void onItemClick(View view, FileItem<FileEntity> data) {
                if (adapter.isSelectionMode()) {
                    // In selection mode a tap toggles the item's selected flag, and refreshRange
                    // redraws the list.
                    data.setSelected(!data.isSelected());
                    adapter.refreshRange();
                } else {
                    FileEntity entity = data.getResource();
                    File file = entity.obtainFile();
                    if (file.isDirectory()) {
                        // Folder taps are ignored while a refresh runs, so currentPath does not
                        // change during a load in progress.
                        if (swipeRefreshLayout.isRefreshing()) {
                            return;
                        }

                        try {
                            // Scroll offsets are stored under the folder being left, before
                            // currentPath changes; a failure here is logged and navigation goes
                            // on.
                            scrollPositions.put(currentPath, new int[]{nestedScrollView.getScrollX(), nestedScrollView.getScrollY()});
                        } catch (Exception e) {
                            Logger.error(e);
                        }

                        currentPath = file.getAbsolutePath();
                        loadFolder(currentPath);
                    } else {
                        Intent intent = new Intent(TrashActivity.this, PreviewActivity.class);
                        // The entity travels as an Intent extra, so FileEntity must be
                        // Serializable or Parcelable for putExtra to accept it.
                        intent.putExtra("key_file_entity", entity);
                        intent.putExtra("key_editable", isEditable());
                        ContextCompat.startActivity(TrashActivity.this, intent, ActivityOptionsCompat.makeCustomAnimation(TrashActivity.this,
                                R.anim.fade_in, R.anim.fade_out).toBundle());
                    }
                }
            }
        });
        adapter.setLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener<FileItem<FileEntity>>() {

            @Override
            public void onItemLongClick(View view, final FileItem<FileEntity> data) {
                if (adapter.isSelectionMode()) {
                    // A long press during selection ends selection mode instead of opening the
                    // menu.
                    adapter.setSelectionMode(false);
                    invalidateOptionsMenu();
                } else {
                    // The popup anchors on the item's name view, aligned to its end edge.
                    final PopupMenu popupMenu = new PopupMenu(TrashActivity.this, view.findViewById(R.id.tv_name), Gravity.END);
                    Menu menu = popupMenu.getMenu();
                    menu.add(0, 0, 0, getString(R.string.move));
                    menu.add(0, 1, 0, getString(R.string.select));
                    menu.add(0, 2, 0, getRemoveTitle());
                    // Information sits in group 1 and is hidden for folders, so it appears only
                    // for files.
                    MenuItem information = menu.add(1, 3, 0, getString(R.string.information));
                    information.setVisible(data.isFile());
                    LayoutUtils.setMenuIconsVisible(menu, true);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The choice is matched by title text, not by the ids 0 to 3 given
                            // above, and the first equal title wins.
                            if (getString(R.string.move).equals(item.getTitle())) {
                                moveItems(data);
                            } else if (getString(R.string.select).equals(item.getTitle())) {
                                // Select marks the pressed item, turns on selection mode and
                                // rebuilds the options menu so the multi-select group appears.
                                data.setSelected(true);
                                adapter.setSelectionMode(true);
                                invalidateOptionsMenu();
                            } else if (getRemoveTitle().equals(item.getTitle())) {
                                removeItems(data);
                            } else if (getString(R.string.information).equals(item.getTitle())) {
                                FileInformationDialog dialog = new FileInformationDialog(TrashActivity.this);
                                dialog.setEntity(data.getResource());
                                dialog.setMenu(popupMenu);
                                dialog.show();
                            }
                            // Returning false reports the click as not consumed here.
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            }
        });
        return adapter;
    }
}
