/*
 * Lists the app's documents folder and runs file actions on its rows. A stack of folder items
 * below rootPath picks the folder shown, and currentPath reads the top of that stack.
 * loadDirectory lists the folder on a background task through a LocalStorage repository, sorts it
 * and hands the rows to the inherited adapter. Move, trash, archive, rename and open each do their
 * work and then send an intent. The receiver registered in onViewCreated handles that intent by
 * refreshing or removing the matching rows, so all list updates go through one path.
 * fileRepository is built in onCreate, before onActivityCreated first navigates; the last folder
 * is saved in onPause and restored on the next creation.
 */
package filebrowser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.ixlanix.writer.R;
import com.ixlanix.writer.activity.EditorActivity;
import com.ixlanix.writer.activity.PreviewActivity;
import com.ixlanix.writer.common.FileItemComparator;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.BrowserCallback;
import app.callback.DialogCallback;
import cloud.CloudService;
import component.AppComponents;
import app.data.FileManager;
import app.data.FileStore;
import app.storage.FileIntents;
import app.log.Logger;
import app.prefs.Preferences;
import app.util3.AppSettings;
import storage.LocalStorage;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.ui.CreateFolderDialog;
import app.ui.ExportResultDialog;
import app.ui.FileInformationDialog;
import app.ui.FolderInformationDialog;
import app.ui.FolderMoveSheet;
import app.ui.RenameDialog;
import app.util.BackupUtils;
import app.util.DrawableUtils;
import app.util.FileNames;
import app.util.FileOps;
import app.util.FileUriUtils;
import app.util.IntentLauncher;
import app.util.LayoutUtils;
import app.util.StorageFolders;
import app.util.StreamUtils;
import app.util.StringUtils;
import app.widget.BaseRecyclerAdapter;
import app.widget.BaseModel;
import zip.ZipWriter;

/**
 * Uses adapter, pathStack, refreshLayout, recyclerView, contentScrollView, scrollPositions and
 * folderCallbacks without declaring them. This subclass supplies the folder source, the navigation
 * rules and the item actions.
 */
public class FileListFragment extends app.files.FileListFragment {
    /**
     * Source of directory listings. It is assigned in onCreate and read only inside
     * loadDirectory's background task, so it must exist before the first navigateTo runs.
     */
    private CloudService fileRepository;
    /**
     * Applies file-change intents to the rows already shown instead of listing the folder again;
     * only "refresh" reloads the folder. It is registered in onViewCreated and unregistered in
     * onDestroyView, so it acts only while the view exists.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("refresh".equals(action)) {
                reload();
            } else if ("item_updated".equals(action)) {
                // An intent without the entity extra is ignored. The entity's identifier decides
                // which rows receive the new data.
                if (intent.hasExtra("key_file_entity")) {
                    FileEntity newItem = (FileEntity) intent.getSerializableExtra("key_file_entity");
                    // There is no break in this loop, so every row carrying the same identifier is
                    // updated. One refreshRange call then redraws them all.
                    for (FileItem<FileEntity> item : (List<FileItem<FileEntity>>) adapter.getItems()) {
                        FileEntity file = item.getResource();
                        if (StringUtils.equalsIgnoreEmpty(newItem.getIdentifier(), file.getIdentifier())) {
                            FileStore.refreshItem(item, newItem);
                        }
                    }
                    adapter.refreshRange();
                }
            } else if ("item_renamed".equals(action)) {
                if (intent.hasExtra("key_file_entity")) {
                    FileEntity newItem = (FileEntity) intent.getSerializableExtra("key_file_entity");
                    // Matching is by identifier, not path. The rename handler changes only the
                    // entity's path and date, so the identifier still equals the one on the row
                    // being renamed.
                    for (FileItem<FileEntity> item : (List<FileItem<FileEntity>>) adapter.getItems()) {
                        FileEntity file = item.getResource();
                        if (StringUtils.equalsIgnoreEmpty(newItem.getIdentifier(), file.getIdentifier())) {
                            FileStore.refreshItem(item, newItem);
                        }
                    }
                    adapter.refreshRange();
                }
            } else if ("item_archived".equals(action)) {
                if (intent.hasExtra("key_file_entity")) {
                    FileEntity newItem = (FileEntity) intent.getSerializableExtra("key_file_entity");

                    // Archived entries are matched by path rather than identifier. Only the first
                    // row with that path is examined, and the loop stops there.
                    for (FileItem<FileEntity> item : (List<FileItem<FileEntity>>) adapter.getItems()) {
                        FileEntity file = item.getResource();
                        if (StringUtils.equalsIgnoreEmpty(newItem.getPath(), file.getPath())) {
                            // The row is dropped only when the file is really gone from disk. If
                            // archiving left the file in place, the row stays.
                            if (!new File(file.getPath()).exists()) {
                                adapter.remove(item);
                            }
                            break;
                        }
                    }
                    // Runs whether or not a row was removed, so the list's background state
                    // follows the current contents.
                    updateBackground();
                }
            } else if ("item_moved".equals(action)) {
                if (intent.hasExtra("key_file_entity")) {
                    FileEntity newItem = (FileEntity) intent.getSerializableExtra("key_file_entity");

                    for (FileItem<FileEntity> item : (List<FileItem<FileEntity>>) adapter.getItems()) {
                        FileEntity file = item.getResource();
                        // The broadcast entity still carries the source's old path. After a
                        // successful move that path no longer exists and the row is removed; a
                        // source that failed to move keeps its row.
                        if (StringUtils.equalsIgnoreEmpty(newItem.getIdentifier(), file.getIdentifier())) {
                            if (!new File(file.getPath()).exists()) {
                                adapter.remove(item);
                            }
                            break;
                        }
                    }
                    updateBackground();
                }
            } else if ("item_trashed".equals(action)) {
                if (intent.hasExtra("key_file_entity")) {
                    FileEntity newItem = (FileEntity) intent.getSerializableExtra("key_file_entity");

                    for (FileItem<FileEntity> item : (List<FileItem<FileEntity>>) adapter.getItems()) {
                        FileEntity file = item.getResource();
                        if (StringUtils.equalsIgnoreEmpty(newItem.getIdentifier(), file.getIdentifier())) {
                            // Same rule as for moves: the row goes only if moving to trash
                            // actually removed the file from its old path.
                            if (!new File(file.getPath()).exists()) {
                                adapter.remove(item);
                            }
                            break;
                        }
                    }
                    updateBackground();
                }
            }
        }
    };

    // -------------------------------------------------------------------------------------------
    // Private members
    // -------------------------------------------------------------------------------------------
    private String rootPath = StorageFolders.getDocumentsFolder();
    /**
     * Holds the item chosen for export between the document-picker request and exportItemTo. It is
     * cleared when the export task finishes or the view is destroyed.
     */
    private Bundle pendingItemState = new Bundle();

    // -------------------------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------------------------
    public void openExternalUri(final Uri uri) {
        // Copies the content behind uri into a new file in the current folder on a background
        // task. The copy is then registered, the list reloads, and the file opens in preview or
        // the editor depending on the setting.
        TaskRunner.execute(new BackgroundTask<FileEntity>() {
            @Override
            public FileEntity doInBackground() {
                Context context = getContext();
                FileEntity entity = new FileEntity();

                // Destination file in the current folder
                String defaultName = BackupUtils.newFileName(FileNames.getDefaultExtension());
                // The provider's display name is cut down to its last path component. For example,
                // "../x/notes.md" becomes "notes.md"; a null, empty, "." or ".." name falls back
                // to the generated default name.
                String displayName = baseFileName(FileUriUtils.getDisplayName(context, uri, defaultName), defaultName);
                File currentFile = BackupUtils.newFile(currentPath(), displayName);
                ContentResolver contentResolver = context.getContentResolver();
                try (InputStream srcStream = contentResolver.openInputStream(uri)) {
                    // Copies only when available() reports fewer than 1073741824 bytes (1 GiB).
                    // Otherwise the destination file is deleted and the entity keeps no path.
                    if (1073741824L > srcStream.available()) {
                        StreamUtils.writeStreamToFile(srcStream, currentFile);
                        // A copy that produced zero bytes is not registered. The path stays empty,
                        // and onSuccess reports the file as one that cannot be opened.
                        if (currentFile.length() > 0) {
                            String path = currentFile.getAbsolutePath();
                            // The identifier is derived from the absolute path of the copy, then
                            // the entity is registered through AppComponents.
                            entity.setIdentifier(BaseModel.obtainId(path));
                            entity.setPath(path);
                            entity.setModificationDate(System.currentTimeMillis());
                            AppComponents.addFile(entity);
                        }
                    } else {
                        currentFile.delete();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
                return entity;
            }
        }, new TaskCallback<FileEntity>() {
            @Override
            public void onFinish() {
                hideLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(FileEntity resultData) {
                // An empty path is the signal for any of the failure branches above: oversized,
                // empty copy or exception.
                if (TextUtils.isEmpty(resultData.getPath())) {
                    showMessage(getString(R.string.can_not_open_file));
                } else {
                    // Then we refresh our list content
                    reload();

                    // Then open the file in preview or editor
                    if (AppSettings.isPreviewEnabled()) {
                        // Unlike a tapped file in onItemClick, this preview launch passes no
                        // "key_editable" extra.
                        Intent intent = new Intent(getContext(), PreviewActivity.class);
                        intent.putExtra("key_file_entity", resultData);
                        ContextCompat.startActivity(getContext(), intent, ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.fade_in, R.anim.fade_out).toBundle());
                    } else {
                        Intent intent = new Intent(getContext(), EditorActivity.class);
                        intent.putExtra("key_file_entity", resultData);
                        ContextCompat.startActivity(getContext(), intent, ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.fade_in, R.anim.fade_out).toBundle());
                    }
                }
            }
        });
    }

    public void loadDirectory(final String path, final String identifier) {
        // Lists path on a background task and replaces all adapter rows. A non-empty identifier
        // names the row to focus and scroll to; an empty one restores the scroll position saved
        // for path instead.
        TaskRunner.execute(new BackgroundTask<List<FileItem<FileEntity>>>() {
            @Override
            public List<FileItem<FileEntity>> doInBackground() {
                try {
                    List<FileItem<FileEntity>> resultSet = new ArrayList<>();
                    List<FileItem> items = fileRepository.listFiles(path);
                    if (items.size() > 0) {
                        try {
                            // A failing comparator is logged and the rows keep the repository's
                            // order, so the load still completes.
                            Collections.sort(items, new FileItemComparator(sortType, sortOrder));
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        for (FileItem item : items) {
                            FileItem<FileEntity> viewEntityItem = FileStore.toEntityItem(item);
                            // With an identifier, focus is set on every row, true only for the
                            // matching one, which clears any earlier focus. With an empty
                            // identifier, focus is left as toEntityItem set it.
                            if (!TextUtils.isEmpty(identifier)) {
                                viewEntityItem.setFocused(identifier.equals(viewEntityItem.getIdentifier()));
                            }
                            resultSet.add(viewEntityItem);
                        }
                        items.clear();
                    }
                    return resultSet;
                } catch (Exception e) {
                    Logger.error(e);
                }
                return Collections.emptyList();
            }
        }, new TaskCallback<List<FileItem<FileEntity>>>() {
            @Override
            public void onStart() {
                // The refreshing flag also serves as the busy flag: folder taps and navigateUp do
                // nothing while it is set.
                refreshLayout.setRefreshing(true);
                updatePathView();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(List<FileItem<FileEntity>> items) {
                refreshLayout.setRefreshing(false);
                // Rows are replaced before any scrolling, so item positions refer to the new
                // contents.
                adapter.replaceAll(items);
                if (!TextUtils.isEmpty(identifier)) {
                    for (final FileItem<FileEntity> item : items) {
                        if (item.isFocused()) {
                            // Posted so the lookup runs after the recycler has laid out the new
                            // rows. findViewByPosition returns null for a row that has no laid-out
                            // view, and the resulting exception is only logged.
                            contentScrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        View foundView = recyclerView.getLayoutManager().findViewByPosition(item.getPosition());
                                        contentScrollView.smoothScrollTo(0, (int) foundView.getY());
                                    } catch (Exception e) {
                                        Logger.error(e);
                                    }
                                }
                            });
                            // Only the first focused row is scrolled to.
                            break;
                        }
                    }
                } else {
                    // Uses the offsets stored in scrollPositions by onItemClick before it opened a
                    // child folder, keyed by this path.
                    restoreScrollPosition(path);
                }

                // Update file list state
                updateBackground();

                // Notify folder callbacks of the loaded path
                File folder = new File(path);
                // Each callback runs in its own try, so one failing listener does not stop the
                // others from hearing about the folder.
                for (BrowserCallback callback : folderCallbacks) {
                    try {
                        callback.onFolderOpened(folder);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        });
    }

    public void showMoveDialog(final FileItem<FileEntity>... items) {
        // Opens a sheet for picking a target folder for the given items. The default name shown is
        // their names joined with the semicolon string.
        FolderMoveSheet dialog = new FolderMoveSheet(getActivity());
        dialog.setTitle(getString(R.string.move_to));
        dialog.setDefaultName(BackupUtils.joinNames(getString(R.string.semicolon), items));
        dialog.setBrowserCallback(new BrowserCallback() {
            @Override
            public void onFolderOpened(File folder) {

            }

            @Override
            public void onFolderCreated(File folder) {
                // If the current folder is target folder, then add the new item to the list content
                String current = currentPath();
                // A folder created inside the sheet is added here only when its parent is the
                // folder currently listed. It goes to the top, outside the sort order, and is not
                // added when currentPath is empty.
                if (!TextUtils.isEmpty(current) && current.equals(folder.getParent())) {
                    adapter.insert(FileStore.toItemFromFile(folder), 0);
                }
            }
        });
        dialog.setListener(new DialogCallback<FolderMoveSheet>() {
            @Override
            public void onCancel(FolderMoveSheet dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(FolderMoveSheet dialog) {
                // The sheet is dismissed first; the move then runs into the folder the sheet was
                // showing when confirmed.
                dialog.dismiss();
                moveItems(dialog.getCurrentPath(), items);
            }
        });
        dialog.show();
    }

    public void moveSelected() {
        // Does nothing when no row is selected; otherwise it opens the move sheet for all selected
        // rows.
        List<FileItem<FileEntity>> selectedList = adapter.getSelectedItems();
        if (selectedList.size() > 0) {
            showMoveDialog(selectedList.toArray(new FileItem[selectedList.size()]));
        }
    }

    public void trashSelected() {
        // Does nothing when no row is selected; otherwise it trashes all selected rows at once.
        List<FileItem<FileEntity>> selectedList = adapter.getSelectedItems();
        if (selectedList.size() > 0) {
            trashItems(selectedList.toArray(new FileItem[selectedList.size()]));
        }
    }

    public void moveItems(final String targetPath, final FileItem<FileEntity>... items) {
        // Moves each existing source into targetPath on a background task and sends "item_moved"
        // for each one. The receiver then removes rows whose file left its old path; sources
        // already missing are skipped silently.
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                // Process source items
                for (FileItem<FileEntity> item : items) {
                    FileEntity current = item.getResource();
                    File currentFile = new File(current.getPath());
                    if (currentFile.exists()) {
                        FileOps.moveToDirectory(targetPath, currentFile);
                        // Then send local broadcast
                        Intent intent = new Intent("item_moved");
                        intent.putExtra("key_file_entity", current);
                        sendBroadcastSafely(intent);
                    }
                }

                // The returned text is not shown. onSuccess only leaves selection mode and
                // refreshes the background.
                return getString(R.string.done);
            }
        }, new TaskCallback<String>() {
            @Override
            public void onFinish() {
                hideLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                // Need to quit selection mode
                if (adapter.isSelectionMode()) {
                    setSelectMode(false);
                }
                updateBackground();
            }
        });
    }

    public void trashItems(final FileItem<FileEntity>... items) {
        // Moves each existing source to the trash on a background task and sends "item_trashed"
        // for each. Row removal happens in the receiver, not in onSuccess.
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                // Process source items
                for (FileItem<FileEntity> item : items) {
                    FileEntity current = item.getResource();
                    File currentFile = new File(current.getPath());
                    if (currentFile.exists()) {
                        FileManager.moveToTrash(currentFile);
                        // Then send local broadcast
                        Intent intent = new Intent("item_trashed");
                        intent.putExtra("key_file_entity", current);
                        sendBroadcastSafely(intent);
                    }
                }

                return getString(R.string.done);
            }
        }, new TaskCallback<String>() {
            @Override
            public void onFinish() {
                hideLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                // Need to quit selection mode
                if (adapter.isSelectionMode()) {
                    setSelectMode(false);
                }
                updateBackground();
            }
        });
    }

    public boolean isAtRoot() {
        // True when no folder is on the stack, and also when the top item's identifier equals
        // rootPath.
        return currentPath().equals(rootPath);
    }

    public void navigateTo(String targetPath, String identifier) {
        File targetFile = new File(targetPath);
        // A target that no longer exists falls back to the root, for example a saved last folder
        // that was deleted since.
        if (!targetFile.exists()) {
            targetPath = rootPath;
            targetFile = new File(rootPath);
        }
        // Clear and rebuild path items
        pathStack.clear();
        // Walks from the target up to the root, inserting each folder at index 0 so parents sit
        // below their children. For root /docs and target /docs/a/b the stack becomes [a, b]; the
        // root itself yields an empty stack. A target outside the root is walked up until
        // getParentFile returns null at the filesystem root.
        while (null != targetFile) {
            if (targetFile.getAbsolutePath().equals(rootPath)) {
                break;
            }
            pathStack.add(0, FileStore.toItemFromFile(targetFile));
            targetFile = targetFile.getParentFile();
        }
        // The identifier is passed through to loadDirectory for focusing; an empty string means
        // restore the saved scroll position.
        loadDirectory(targetPath, identifier);
    }

    public void showRenameDialog(final FileItem<FileEntity> item) {
        // Renames the item in place within its parent folder and tells the lists through an
        // "item_renamed" broadcast.
        RenameDialog dialog = new RenameDialog(getContext());
        dialog.setInitialName(item.getName());
        dialog.setCallback(new DialogCallback<RenameDialog>() {
            @Override
            public void onCancel(RenameDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(RenameDialog dialog) {
                CharSequence newName = dialog.getInputText();
                // An empty name only hides the keyboard; the dialog stays open for another try.
                if (TextUtils.isEmpty(newName)) {
                    dialog.hideKeyboard();
                } else {
                    FileEntity entity = item.getResource();
                    File oldFile = new File(entity.getPath());
                    // The new entry goes in the same parent. appendExtension is told whether the
                    // old entry is a file, so the name is completed differently for files and
                    // folders.
                    File newFile = new File(oldFile.getParent(), FileNames.appendExtension(newName, oldFile.isFile()));
                    if (newFile.exists()) {
                        // An existing target is reported on the dialog and nothing is renamed.
                        dialog.setNameError(getString(R.string.file_already_exists));
                    } else {
                        if (FileManager.renameFile(oldFile, newFile)) {
                            dialog.dismiss();
                            // Only the path and modification date change; the identifier is kept
                            // so the "item_renamed" handler finds the row.
                            entity.setPath(newFile.getAbsolutePath());
                            entity.setModificationDate(System.currentTimeMillis());

                            Intent intent = new Intent("item_renamed");
                            intent.putExtra("key_file_entity", entity);
                            sendBroadcastSafely(intent);
                        } else {
                            // A failed rename keeps the dialog open with an error instead of
                            // dismissing it.
                            dialog.setNameError(getString(R.string.failed));
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    public void openPath(String path) {
        // For a file, opens its parent folder and focuses the file by passing its path as the
        // identifier. For a folder, opens it without focus. A path that is neither does nothing.
        File file = new File(path);
        if (file.isFile()) {
            navigateTo(file.getParent(), path);
        } else if (file.isDirectory()) {
            navigateTo(file.getAbsolutePath(), "");
        }
    }

    public void uploadSelected() {
        // Does nothing when no row is selected; otherwise it uploads all selected rows together.
        List<FileItem<FileEntity>> selectedList = adapter.getSelectedItems();
        if (selectedList.size() > 0) {
            uploadFiles(selectedList.toArray(new FileItem[selectedList.size()]));
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.browse);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the folder saved in onPause, defaulting to the root. navigateTo falls back to
        // the root again if that folder is gone.
        navigateTo(Preferences.getString("key_last_open_path", rootPath), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // 10000 is the request code createFile uses when it opens the editor for a freshly
            // created file.
            if (10000 == requestCode) {
                String path = data.getStringExtra("key_path");
                if (!TextUtils.isEmpty(path)) {
                    File newFile = new File(path);
                    // If the editor session left the new file empty, the file is deleted so a
                    // blank file is not kept. The reload below then drops its row.
                    if (newFile.length() == 0) {
                        try {
                            newFile.delete();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }
                // Reloads whenever the editor returns RESULT_OK for this request, with or without
                // a path.
                reload();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, which runs before onActivityCreated's first navigateTo needs the
        // repository for listing.
        fileRepository = new LocalStorage(StorageFolders.getDocumentsFolder());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inherited view setup runs first, so the adapter exists before the listeners are
        // attached.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // List view click listener
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<FileItem<FileEntity>>() {
            @Override
            public void onItemClick(View itemView, FileItem<FileEntity> item) {
                // Any tap clears the focus highlight left by openPath or navigateTo.
                if (item.isFocused()) {
                    item.setFocused(false);
                    adapter.notifyItemChanged(item.getPosition());
                }

                // Check is selection mode
                if (adapter.isSelectionMode()) {
                    // In selection mode a tap only toggles that row's selection and never opens
                    // it.
                    item.setSelected(!item.isSelected());
                    adapter.refreshRange();
                } else {
                    FileEntity entity = item.getResource();
                    File file = new File(entity.getPath());
                    if (file.isDirectory()) {
                        // A folder tap during a load is ignored, so the stack is pushed only when
                        // no listing is running.
                        if (!refreshLayout.isRefreshing()) {
                            // Before navigating to children, keep curently-browsed directory states
                            try {
                                // The offsets are stored under the folder being left, so returning
                                // to it restores them through restoreScrollPosition.
                                scrollPositions.put(currentPath(), new int[]{contentScrollView.getScrollX(), contentScrollView.getScrollY()});
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                            // The folder is pushed before loading so currentPath already names it;
                            // its identifier is used as the path to list.
                            pathStack.push(item);
                            loadDirectory(item.getIdentifier(), "");
                        }
                    } else {
                        // The opened file goes to the top of the recent list, which follows
                        // "item_updated".
                        Intent opened = new Intent("item_updated");
                        // This broadcast also reaches this fragment's own receiver, which
                        // refreshes the matching rows with the marked entity.
                        opened.putExtra("key_file_entity", FileStore.markOpened(entity));
                        sendBroadcastSafely(opened);
                        // Check whether open file immediately in preview mode or not
                        if (AppSettings.isPreviewEnabled()) {
                            Intent intent = new Intent(getContext(), PreviewActivity.class);
                            intent.putExtra("key_file_entity", entity);
                            // A file tapped in the list opens in preview marked editable.
                            intent.putExtra("key_editable", true);
                            ContextCompat.startActivity(getContext(), intent, ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.fade_in, R.anim.fade_out).toBundle());
                        } else {
                            Intent intent = new Intent(getContext(), EditorActivity.class);
                            intent.putExtra("key_file_entity", entity);
                            ContextCompat.startActivity(getContext(), intent, ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.fade_in, R.anim.fade_out).toBundle());
                        }
                    }
                }
            }
        });

        // List view long click listener
        adapter.setLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener<FileItem<FileEntity>>() {
            @Override
            public void onItemLongClick(View itemView, final FileItem<FileEntity> item) {
                if (item.isFocused()) {
                    item.setFocused(false);
                    adapter.notifyItemChanged(item.getPosition());
                }

                // Check is selection mode, if in selection mode, long click will disable it
                if (adapter.isSelectionMode()) {
                    // A long press in selection mode only leaves selection mode; the menu is not
                    // shown.
                    setSelectMode(false);
                } else {
                    // The menu is anchored below the row's name view.
                    final PopupMenu dropDownMenu = new PopupMenu(getContext(), itemView.findViewById(R.id.tv_name), Gravity.BOTTOM);
                    Menu menu = dropDownMenu.getMenu();
                    // Export applies only to folders, while archive, duplicate and share apply
                    // only to files. Share and upload sit in group 1 and the rest in group 0.
                    menu.add(0, 0, 0, getString(R.string.export)).setVisible(item.isFolder());
                    menu.add(0, 1, 0, getString(R.string.archive)).setVisible(item.isFile());
                    menu.add(0, 2, 0, getString(R.string.duplicate)).setVisible(item.isFile());
                    menu.add(0, 3, 0, getString(R.string.move));
                    menu.add(0, 4, 0, getString(R.string.select));
                    menu.add(0, 5, 0, getString(R.string.rename));
                    menu.add(0, 6, 0, getString(R.string.move_to_trash));
                    menu.add(1, 7, 0, getString(R.string.share)).setVisible(item.isFile());
                    menu.add(1, 8, 0, getString(R.string.upload));
                    menu.add(0, 9, 0, getString(R.string.information));

                    // Turns on icon display for the menu entries.
                    LayoutUtils.setMenuIconsVisible(menu, true);
                    dropDownMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Dispatch compares the clicked title with the same strings used to
                            // build the menu, so the ids and groups above do not decide the
                            // action.
                            if (getString(R.string.export).equals(menuItem.getTitle())) {
                                // Select destination path to save file
                                pendingItemState.putSerializable("key_file_item", item);
                                String defaultFileName = item.getName() + ".zip";
                                // Asks for a zip destination named after the folder, using request
                                // code 10009.
                                FileIntents.createDocument(getActivity(), 10009, "application/zip", defaultFileName);
                            } else if (getString(R.string.archive).equals(menuItem.getTitle())) {
                                archiveItems(item);
                            } else if (getString(R.string.duplicate).equals(menuItem.getTitle())) {
                                duplicateItem(item);
                            } else if (getString(R.string.move).equals(menuItem.getTitle())) {
                                showMoveDialog(item);
                            } else if (getString(R.string.select).equals(menuItem.getTitle())) {
                                // The pressed row is selected first, so selection mode starts with
                                // it already checked.
                                item.setSelected(true);
                                setSelectMode(true);
                            } else if (getString(R.string.rename).equals(menuItem.getTitle())) {
                                showRenameDialog(item);
                            } else if (getString(R.string.move_to_trash).equals(menuItem.getTitle())) {
                                trashItems(item);
                            } else if (getString(R.string.share).equals(menuItem.getTitle())) {
                                FileEntity fileEntity = item.getResource();
                                File file = fileEntity.obtainFile();
                                IntentLauncher.shareFile(getContext(), file);
                            } else if (getString(R.string.upload).equals(menuItem.getTitle())) {
                                uploadFiles(item);
                            } else if (getString(R.string.information).equals(menuItem.getTitle())) {
                                if (item.isFolder()) {
                                    FolderInformationDialog dialog = new FolderInformationDialog(getContext());
                                    dialog.setPath(item.getIdentifier());
                                    // Both information dialogs are given the popup menu along with
                                    // the folder path or the file entity.
                                    dialog.setMenu(dropDownMenu);
                                    dialog.show();
                                } else {
                                    FileInformationDialog informationDialog = new FileInformationDialog(getContext());
                                    informationDialog.setEntity(item.getResource());
                                    informationDialog.setMenu(dropDownMenu);
                                    informationDialog.show();
                                }
                            }
                            // Returning false in every case does not mark the click as consumed.
                            return false;
                        }
                    });
                    dropDownMenu.show();
                }
            }
        });

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onViewCreated, so a recreated view registers the
        // receiver once again.
        unregisterReceiverSafely(refreshReceiver);
        // Drops a pending export item, so a later export cannot pick up one chosen before the view
        // was destroyed.
        pendingItemState.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Save current state for next navigation
        // Subclasses without a folder of their own (an empty path) leave the browse list's saved
        // folder alone.
        if (!TextUtils.isEmpty(currentPath())) {
            Preferences.putString("key_last_open_path", currentPath());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Register broadcast receiver to receive file item actions
        IntentFilter intentFilter = new IntentFilter();
        // Each action added here has a matching branch in refreshReceiver; an action not added is
        // never delivered to it.
        intentFilter.addAction("refresh");
        intentFilter.addAction("item_updated");
        intentFilter.addAction("item_moved");
        intentFilter.addAction("item_trashed");
        intentFilter.addAction("item_renamed");
        intentFilter.addAction("item_archived");
        registerReceiverSafely(refreshReceiver, intentFilter);
    }

    public void archiveItems(final FileItem<FileEntity>... items) {
        // Archives each existing source on a background task and sends "item_archived" for each.
        // The receiver matches those by path and removes rows whose file is gone.
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                // Process source items
                for (FileItem<FileEntity> item : items) {
                    FileEntity current = item.getResource();
                    File currentFile = new File(current.getPath());
                    if (currentFile.exists()) {
                        FileManager.archive(currentFile);
                        Intent intent = new Intent("item_archived");
                        intent.putExtra("key_file_entity", current);
                        sendBroadcastSafely(intent);
                    }
                }
                return getString(R.string.done);
            }
        }, new TaskCallback<String>() {
            @Override
            public void onFinish() {
                hideLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                // Need to quit selection mode
                if (adapter.isSelectionMode()) {
                    setSelectMode(false);
                }

                // Update file list state
                updateBackground();
            }
        });
    }

    public void navigateUp() {
        // Does nothing while a load is running. At the root the stack is already empty, so this
        // just reloads the root.
        if (!refreshLayout.isRefreshing()) {
            if (pathStack.size() > 0) {
                pathStack.pop();
            }
            reload();
        }
    }

    public void createFile() {
        // Creates a new file with the default extension in the current folder and opens it in the
        // editor for result 10000.
        File file = BackupUtils.newFile(currentPath(), BackupUtils.newFileName(FileNames.getDefaultExtension()));
        try {
            // A failure here is only logged; the existence check below decides whether anything
            // opens.
            file.createNewFile();
        } catch (Exception e) {
            Logger.error(e);
        }
        // Only send create request when file is created
        if (file.exists()) {
            // To generate file entity based on the created file
            FileEntity entity = FileEntity.build(file.getAbsolutePath(), System.currentTimeMillis());
            // The new entity is registered before the editor starts, and onActivityResult deletes
            // the file again if it comes back empty.
            AppComponents.addFile(entity);

            // Then active the activity
            Intent intent = new Intent(getContext(), EditorActivity.class);
            intent.putExtra("key_file_entity", entity);
            ActivityCompat.startActivityForResult(getActivity(), intent, 10000, ActivityOptionsCompat.makeCustomAnimation(getContext(), R.anim.fade_in, R.anim.fade_out).toBundle());
        } else {
            showMessageRes(R.string.failed);
        }
    }

    public void createFolder() {
        // Creates a named subfolder of the current folder from a dialog and puts its row at the
        // top of the list.
        CreateFolderDialog dialog = new CreateFolderDialog(getActivity());
        dialog.setCallback(new DialogCallback<CreateFolderDialog>() {
            @Override
            public void onCancel(CreateFolderDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CreateFolderDialog dialog) {
                CharSequence name = dialog.getNameText();
                // An empty name only moves focus back to the input; the dialog stays open.
                if (TextUtils.isEmpty(name)) {
                    dialog.requestInputFocus();
                } else {
                    try {
                        File folder = new File(currentPath(), String.valueOf(name));
                        if (folder.exists()) {
                            // A name that already exists is reported on the dialog and nothing is
                            // created.
                            dialog.setError(getString(R.string.folder_already_exists));
                        } else {
                            // On success the new folder's row goes to position 0, outside the sort
                            // order, and the dialog closes; on failure it stays open with an
                            // error.
                            if (folder.mkdirs()) {
                                adapter.insert(FileStore.toItemFromFile(folder), 0);
                                updateBackground();
                                dialog.dismiss();
                            } else {
                                dialog.setError(getString(R.string.failed));
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions are only logged, and the dialog stays open.
                        Logger.error(e);
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public Drawable getBackgroundDrawable(Context context) {
        // Drawable with the "nothing to see here" text, used as the list's empty-state background.
        return DrawableUtils.getEmptyBackgroundWithText(context, getString(R.string.nothing_to_see_here));
    }

    public void duplicateItem(final FileItem<FileEntity> source) {
        // Copies a file on a background task and shows the copy directly after the source row,
        // without listing the folder again.
        TaskRunner.execute(new BackgroundTask<FileItem<FileEntity>>() {
            @Override
            public FileItem<FileEntity> doInBackground() {
                FileEntity entity = source.getResource();
                File file = FileManager.duplicateFile(new File(entity.getPath()));
                return FileStore.toItemFromFile(file);
            }
        }, new TaskCallback<FileItem<FileEntity>>() {
            @Override
            public void onFinish() {
                hideLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(FileItem<FileEntity> newItem) {
                int index = adapter.indexOf(source);
                // Inserts at the source's index plus one, so the copy sits just below the
                // original.
                adapter.insert(newItem, index + 1);
            }
        });
    }

    public void exportItemTo(final Uri uri) {
        // Zips the item stored by the export menu into the chosen uri on a background task, then
        // shows the result dialog for that uri.
        TaskRunner.execute(new BackgroundTask<Uri>() {
            @Override
            public Uri doInBackground() {
                // Get this returned item
                FileItem<FileEntity> item = (FileItem<FileEntity>) pendingItemState.getSerializable("key_file_item");
                FileEntity fileEntity = item.getResource();
                File currentFile = new File(fileEntity.getPath());
                ContentResolver contentResolver = getContext().getContentResolver();
                // A failed compression fails the task, which reports it instead of the URI.
                try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
                    ZipWriter zipWriter = new ZipWriter();
                    zipWriter.compress(currentFile, outputStream);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return uri;
            }
        }, new TaskCallback<Uri>() {
            @Override
            public void onFinish() {
                // Clears the stored item whether the export succeeded or failed, so each export
                // needs a fresh menu pick.
                pendingItemState.clear();
                hideLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onFailure() {
                showMessageRes(R.string.failed);
            }

            @Override
            public void onSuccess(Uri uri) {
                ExportResultDialog dialog = new ExportResultDialog(getContext());
                dialog.setFileUri(uri);
                dialog.show();
            }
        });
    }

    @Override
    public void reload() {
        // Reloads the current folder with no identifier, so the saved scroll position is restored
        // instead of a focus.
        loadDirectory(pathStack.isEmpty() ? rootPath : pathStack.peek().getIdentifier(), "");
    }

    public String currentPath() {
        // Same choice as reload: the root when no folder is on the stack, otherwise the top item's
        // identifier used as a path.
        return pathStack.isEmpty() ? rootPath : pathStack.peek().getIdentifier();
    }

    private static String baseFileName(String name, String fallback) {
        // Keeps only the last path component of name. For example, "a/b.md" gives "b.md", while
        // null, empty, "." or ".." return fallback.
        String base = name == null ? "" : new File(name).getName();
        if (TextUtils.isEmpty(base) || ".".equals(base) || "..".equals(base)) {
            return fallback;
        }
        return base;
    }
}
