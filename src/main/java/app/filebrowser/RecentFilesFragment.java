/*
 * Shows the recently opened files in the shared file-list screen, with the path bar hidden.
 * Loading, removing and clearing each go through TaskRunner: a background step calls FileStore,
 * then a callback updates the adapter, the refresh spinner and the empty-list background. A
 * receiver is registered in onViewCreated and unregistered in onDestroyView. It listens for
 * "item_updated" and either puts a new entity at the top of the list or redraws the rows already
 * there. recentLimit is read from AppSettings in onCreate and onStart, and navigateTo and reload
 * both pass it to loadRecentFiles.
 */
package app.filebrowser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.transition.ChangeTransform;
import androidx.transition.Scene;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.data.FileStore;
import app.log.Logger;
import app.util3.AppSettings;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.ui.FileInformationDialog;
import app.util.DrawableUtils;
import app.util.IntentLauncher;
import app.util.LayoutUtils;
import app.util.StringUtils;
import app.widget.BaseRecyclerAdapter;
import filebrowser.FileListFragment;

public class RecentFilesFragment extends FileListFragment {

    /**
     * Default of 7 until onCreate overwrites it with AppSettings.getShowRecentDays(); it is passed
     * unchanged to FileStore.loadRecentFiles, which decides what the limit counts.
     */
    private int recentLimit = 7;
    /**
     * Replaced in onStart by AppSettings.getShowFileLines() and pushed to the adapter there.
     */
    private int maxLines = 10;

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it is only attached while
     * the fragment has a view.
     */
    private BroadcastReceiver itemUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter only adds this action; the check and the hasExtra test still guard
            // against any other intent.
            if ("item_updated".equals(action)) {
                if (intent.hasExtra("key_file_entity")) {
                    // The extra must hold a FileEntity, or the cast throws.
                    FileEntity fileEntity = (FileEntity) intent.getSerializableExtra("key_file_entity");

                    boolean exists = false;
                    // Linear scan by identifier that stops at the first match; with 7 rows and a
                    // match in the third, exists becomes true after three comparisons.
                    for (FileItem<FileEntity> item : (List<FileItem<FileEntity>>) adapter.getItems()) {
                        final FileEntity itemEntity = item.getResource();
                        if (StringUtils.equalsIgnoreEmpty(fileEntity.getIdentifier(), itemEntity.getIdentifier())) {
                            exists = true;
                            break;
                        }
                    }

                    // An unknown entity goes to position 0, so the newest entry shows first, and
                    // updateBackground hides the empty-list background. A known entity keeps its
                    // place and only refreshRange is called.
                    if (!exists) {
                        adapter.insert(FileStore.toItem(fileEntity), 0);
                        updateBackground();
                    } else {
                        adapter.refreshRange();
                    }
                }
            }
        }
    };

    /**
     * The background step drops entries whose path no longer exists or is not a regular file, and
     * treats a null or empty store result as an empty list, so onSuccess always gets a list.
     */
    private void loadRecentFiles(final int limit) {
        TaskRunner.execute(new BackgroundTask<List<FileItem<FileEntity>>>() {
            @Override
            public List<FileItem<FileEntity>> doInBackground() {
                List<FileItem<FileEntity>> items = new ArrayList<>();
                List<FileEntity> entities = FileStore.loadRecentFiles(limit);
                if (entities != null && !entities.isEmpty()) {
                    for (FileEntity entity : entities) {
                        // Existence is checked once, at load time; a file deleted later stays
                        // listed until the next load.
                        final File file = new File(entity.getPath());
                        if (file.exists() && file.isFile()) {
                            items.add(FileStore.toItem(entity));
                        }
                    }
                }

                return items;
            }
        }, new TaskCallback<List<FileItem<FileEntity>>>() {
            @Override
            public void onStart() {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(List<FileItem<FileEntity>> items) {
                refreshLayout.setRefreshing(false);
                // replaceAll swaps the whole list, the view jumps to the top, and an empty result
                // brings back the "no recent files" background from getBackgroundDrawable.
                adapter.replaceAll(items);
                recyclerView.scrollToPosition(0);
                updateBackground();
            }

            @Override
            public void onFailure() {
                // On failure only the spinner stops; the adapter keeps whatever it showed before.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The store is changed first, in the background; rows leave the adapter only in onSuccess,
     * after every removeFromRecent call has returned.
     */
    private void removeFiles(final FileItem<FileEntity>... fileItems) {
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                for (FileItem<FileEntity> item : fileItems) {
                    final FileEntity fileEntity = item.getResource();
                    FileStore.removeFromRecent(fileEntity);
                }
                // The returned text is not used by onSuccess.
                return getString(R.string.done);
            }
        }, new TaskCallback<String>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(String s) {
                // Selection mode is left before the rows are removed, and updateSelection runs
                // afterwards so the selection state matches the shorter list.
                if (adapter.isSelectionMode()) {
                    setSelectMode(false);
                }

                for (FileItem<FileEntity> item : fileItems) {
                    adapter.remove(item);
                }

                updateSelection();
                updateBackground();
            }

            @Override
            public void onFailure() {}
        });
    }

    /**
     * Path and file name are ignored: there is no folder to open, so any navigation just reloads
     * the recent list.
     */
    @Override
    public void navigateTo(String path, String fileName) {
        loadRecentFiles(recentLimit);
    }

    /**
     * FileStore.clearRecentFlags runs in the background; the adapter is emptied only on success.
     */
    public void clearRecentFiles() {
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                FileStore.clearRecentFlags();
                return getString(R.string.done);
            }
        }, new TaskCallback<String>() {
            @Override
            public void onStart() {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(String s) {
                refreshLayout.setRefreshing(false);
                adapter.clear();
                updateBackground();
            }

            @Override
            public void onFailure() {}
        });
    }

    @Override
    public String currentPath() {
        // An empty string, because this list is not tied to a directory.
        return "";
    }

    @Override
    public void navigateUp() {
    }

    @Override
    public String getTitle() {
        return getString(R.string.recent_files);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 10000 with RESULT_OK, a zero-length file at the returned path is deleted
        // before the reload. Because loadRecentFiles skips paths that no longer exist, that file
        // then drops out of the list.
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
            reload();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the view exists, so the first load already uses the configured limit.
        recentLimit = AppSettings.getShowRecentDays();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The path bar and its separator are hidden because the list mixes files from many
        // folders.
        pathScrollView.setVisibility(View.GONE);
        separatorView.setVisibility(View.GONE);

        adapter.setSearchMode(true);
        adapter.setSelectionMode(false);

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
                    // The ids and groups are set, but clicks are matched by title, so every title
                    // here must be distinct.
                    menu.add(0, 0, 0, getString(R.string.show_in_folder));
                    menu.add(0, 1, 0, getString(R.string.remove_from_recent_files));
                    // Select starts the multi-select the toolbar's selection actions work on.
                    menu.add(0, 5, 0, getString(R.string.select));
                    menu.add(1, 2, 0, getString(R.string.share));
                    menu.add(1, 3, 0, getString(R.string.upload));
                    menu.add(2, 4, 0, getString(R.string.information));

                    LayoutUtils.setMenuIconsVisible(menu, true);

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            if (getString(R.string.show_in_folder).equals(menuItem.getTitle())) {

                                Intent intent = new Intent("show_in_folder");
                                intent.putExtra("key_file_entity", (Serializable) item.getResource());
                                // Only this app hears it: the extra holds the file's path.
                                intent.setPackage(getContext().getPackageName());
                                sendBroadcastSafely(intent);

                            } else if (getString(R.string.remove_from_recent_files).equals(menuItem.getTitle())) {

                                // Goes through removeFiles, so the store changes before the row
                                // disappears.
                                removeFiles(item);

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

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onViewCreated.
        unregisterReceiverSafely(itemUpdateReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Settings are read again on each start, so changes made elsewhere apply on return;
        // refreshRange then redraws the rows with the new line count.
        recentLimit = AppSettings.getShowRecentDays();

        maxLines = AppSettings.getShowFileLines();
        adapter.setMaxLines(maxLines);

        adapter.refreshRange();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("item_updated");

        registerReceiverSafely(itemUpdateReceiver, intentFilter);
    }

    @Override
    public void setViewMode(int viewMode) {
        // Mode 0 is a list with date and time, mode 1 a grid with date only. Any other value keeps
        // the previous layoutManager and row layout, and they are simply applied again.
        if (0 == viewMode) {
            layoutManager = LayoutUtils.createLinearLayoutManager(getContext());
            adapter.setLayoutId(R.layout.item_list);
            adapter.setDateFormat("MMMM dd, hh:mm");
        } else if (1 == viewMode) {
            // Two columns on phones, three when LayoutUtils.isTablet reports a tablet.
            int spanCount = 2;
            if (LayoutUtils.isTablet(getContext())) {
                spanCount = 3;
            }
            layoutManager = LayoutUtils.createGridLayoutManager(spanCount);
            adapter.setLayoutId(R.layout.item_grid);
            adapter.setDateFormat("MMMM dd");
        }
        recyclerView.setLayoutManager(layoutManager);
        // The recycled view pool is cleared because its holders were built with the previous row
        // layout.
        recyclerView.getRecycledViewPool().clear();
        recyclerView.requestLayout();

        // TransitionManager.go with a Scene on the RecyclerView animates the switch between
        // layouts.
        Transition changeTransform = new ChangeTransform();
        Scene scene = new Scene(recyclerView);
        TransitionManager.go(scene, changeTransform);
    }

    @Override
    public Drawable getBackgroundDrawable(Context context) {
        // Shown through updateBackground whenever the list is empty.
        return DrawableUtils.getEmptyBackgroundWithText(context, getString(R.string.no_recent_files));
    }

    @Override
    public void reload() {
        // Uses the current recentLimit, so a limit changed in onStart applies here.
        loadRecentFiles(recentLimit);
    }
}
