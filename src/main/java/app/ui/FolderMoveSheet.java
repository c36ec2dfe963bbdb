/*
 * A bottom sheet folder browser rooted at the documents folder, where the user steps into folders,
 * goes back, creates folders and confirms a destination. The inherited folder stack holds the
 * folders from just below the root down to the current one. Its top is the current path, and an
 * empty stack means the root. Each move updates the stack first and then calls loadFolder, which
 * lists the path on a background task, lets only folders be selected, sorts the list and hands it
 * to the adapter. The first time the sheet is expanded it jumps to the path saved under a
 * preference key, and onStop rewrites that key.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixlanix.writer.R;
import com.ixlanix.writer.common.FileItemComparator;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

import app.data.FileStore;
import app.files.FolderPickerDialog;
import app.util.StorageFolders;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.callback.DialogCallback;
import storage.LocalStorage;
import app.prefs.Preferences;
import app.log.Logger;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class FolderMoveSheet extends FolderPickerDialog {

    private DialogCallback<FolderMoveSheet> listener;

    /**
     * The root is fixed when the sheet is built. It is the path used for an empty stack, the
     * fallback in navigateTo, and the point where navigateTo stops walking up.
     */
    private String rootPath = StorageFolders.getDocumentsFolder();


    public FolderMoveSheet(Context context) {
        super(context);
        // The inherited listing service is created over the same root, and loadFolder reads every
        // folder through it.
        service = new LocalStorage(rootPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taps are ignored while a load is running, and taps on files do nothing, so the stack
        // only changes between loads and only by folders.
        adapter.setClickListener((view, item) -> {
            FileItem file = (FileItem) item;
            if (!swipeRefresh.isRefreshing())
                if (file.isFolder()) {
                    try {
                        // The scroll offsets of the folder being left are stored under its path,
                        // so a later load of that path can restore them. A failure here is logged
                        // and the tap still moves into the folder.
                        String currentPath = getCurrentPath();
                        scrollPositions.put(currentPath, new int[]{
                                scrollView.getScrollX(), scrollView.getScrollY()});
                    } catch (Exception e) {
                        Logger.error(e);
                    }

                    // The push comes before the load, so the breadcrumb update in onStart and
                    // getCurrentPath already see the new folder.
                    folderStack.push(file);
                    loadFolder(file.getIdentifier());

                }
        });

        fab.setOnClickListener(v -> {
            if (listener != null) {
                // The button is hidden before the callback runs, so a second tap cannot fire
                // onConfirm twice.
                fab.hide();
                try {
                    listener.onConfirm(FolderMoveSheet.this);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });

        // The listener removes itself the first time the sheet reaches the expanded state, so the
        // saved path is restored only once and later expand and collapse cycles keep the user's
        // position.
        getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    getBehavior().removeBottomSheetCallback(this);
                    // With nothing saved yet, the sheet opens at the root.
                    String lastPath = Preferences.getString("key_last_move_path", rootPath);
                    FolderMoveSheet.this.navigateTo(lastPath);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The folder open when the sheet stops is saved. For example, leaving the sheet in
        // root/Notes/A makes the next sheet open at root/Notes/A.
        String lastPath = getCurrentPath();
        Preferences.putString("key_last_move_path", lastPath);
    }

    public String getCurrentPath() {
        return folderStack.isEmpty() ? rootPath : folderStack.peek().getIdentifier();
    }


    public String getInputText() {
        Editable editable = fileNameInput.getText();
        // An empty field gives "" rather than null.
        return TextUtils.isEmpty(editable) ? "" : String.valueOf(editable);
    }

    public void navigateTo(String path) {
        File targetFolder = new File(path);
        // A path that no longer exists is replaced by the root, so the stack ends empty and the
        // root is listed.
        if (!targetFolder.exists()) {
            path = rootPath;
            targetFolder = new File(rootPath);
        }
        folderStack.clear();

        // The stack is rebuilt by walking up through the parents. Each one goes in at index 0, so
        // the target ends last and on top. For example, root /docs and path /docs/a/b give [a, b].
        // The walk stops on a string match with rootPath's absolute form, or at the file system
        // root when the path lies outside rootPath, in which case every ancestor is stacked.
        while (null != targetFolder) {
            if (rootPath.equals(targetFolder.getAbsolutePath()))
                break;

            FileItem<FileEntity> folderItem = FileStore.toItemFromFile(targetFolder);
            folderStack.add(0, folderItem);
            targetFolder = targetFolder.getParentFile();
        }
        // The requested path, or the root after the fallback, is listed.
        loadFolder(path);

    }

    public void setListener(DialogCallback<FolderMoveSheet> listener) {
        this.listener = listener;
    }

    /**
     * Kept as the default name; nothing in this class reads it.
     */
    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }


    @Override
    public void createFolder() {
        // The new folder is made inside the current path. An empty name refocuses the input, and
        // an existing name or a failed mkdirs shows an error and keeps the dialog open. On success
        // the folder is added to the list without a reload, the inherited callback is told, and
        // the dialog closes.
        CreateFolderDialog dialog = new CreateFolderDialog(getContext());
        dialog.setCallback(new DialogCallback<CreateFolderDialog>() {
                               @Override
                               public void onCancel(CreateFolderDialog dialog) {
                                   dialog.dismiss();
                               }

                               @Override
                               public void onConfirm(CreateFolderDialog dialog) {
                                   CharSequence name = dialog.getNameText();
                                   if (TextUtils.isEmpty(name)) {
                                       dialog.requestInputFocus();
                                   } else {
                                       // noinspection SpellCheckingInspection
                                       try {
                                           File newFolder = new File(getCurrentPath(), String.valueOf(name));
                                           if (newFolder.exists())
                                               dialog.setError(getStringRes(R.string.folder_already_exists));
                                           else {
                                               if (newFolder.mkdirs()) {
                                                   // The new folder goes in at position 0 rather than
                                                   // at its sorted place. The next load sorts it in.
                                                   adapter.insert(FileStore.toItemFromFile(newFolder), 0);

                                                   // This is the inherited folder callback, separate
                                                   // from the confirm listener. Its exceptions are
                                                   // logged so that the dialog still closes.
                                                   if (FolderMoveSheet.this.callback != null)
                                                       try {
                                                           FolderMoveSheet.this.callback.onFolderCreated(newFolder);
                                                       } catch (Exception e) {
                                                           Logger.error(e);
                                                       }

                                                   dialog.dismiss();
                                               } else
                                                   dialog.setError(getStringRes(R.string.failed));
                                           }
                                       } catch (Exception e) {
                                           // Any other exception is only logged, and the create
                                           // dialog stays open.
                                           Logger.error(e);
                                       }
                                   }
                               }
                           }

        );
        dialog.show();

    }

    @Override
    public void navigateBack() {
        // Back is ignored during a load. At the root the stack is already empty, so nothing is
        // popped and the root is just listed again.
        if (!swipeRefresh.isRefreshing()) {
            if (folderStack.size() > 0) {
                folderStack.pop();
            }
            reloadFolder();
        }
    }


    @Override
    public void reloadFolder() {
        loadFolder(getCurrentPath());
    }

    private void loadFolder(String path) {

        TaskRunner.execute(new BackgroundTask<List<FileItem>>() {
                         @Override
                         public List<FileItem> doInBackground() {
                             try {
                                 // Listing runs off the main thread. Only folders are made
                                 // selectable, since the sheet picks a destination folder.
                                 List<FileItem> list = FolderMoveSheet.this.service.listFiles(path);
                                 for (FileItem file : list)
                                     file.setSelectable(file.isFolder());

                                 // A failed sort is logged and the list is shown in listing order.
                                 if (list.size() > 0) {
                                     try {
                                         Collections.sort(list, new FileItemComparator(sortType, sortOrder));
                                     } catch (Exception e) {
                                         Logger.error(e);
                                     }
                                 }
                                 return list;
                             } catch (Exception e) {
                                 Logger.error(e);

                                 // A listing failure shows as an empty folder rather than an
                                 // error.
                                 return Collections.emptyList();
                             }
                         }
                     },
                new TaskCallback<List<FileItem>>() {
                    @Override
                    public void onStart() {
                        // Refreshing stays on until onSuccess, and while it is on, folder taps and
                        // back are ignored.
                        swipeRefresh.setRefreshing(true);
                        updateBreadcrumb();
                    }

                    @Override
                    public void onSuccess(List<FileItem> result) {
                        swipeRefresh.setRefreshing(false);
                        adapter.replaceAll(result);
                        bottomBar.performShow();
                        // The path captured when the load started is used here, so scroll offsets
                        // saved for that folder are restored after the new items are in.
                        restoreScrollPosition(path);
                        updateBackground();
                    }

                    @Override
                    public void onFailure() {

                    }
                }
        );
    }

}
