/*
 * Shows the folders and files of a remote storage service, reached through the inherited service
 * field, as a list you can move through with a back stack. loadFolder lists a folder on a
 * background task, sorts it, stores it per folder id in itemCache and puts it in the adapter.
 * goBack pops pathStack and shows the parent's cached list and scroll position again, with no
 * network call. Tapping a folder opens it, and tapping a text file downloads it into a shared
 * cache and then starts SaveActivity. A long press offers rename and delete, while create, rename
 * and upload each end by reloading the current folder. A connectivity receiver, registered in
 * onViewCreated and unregistered in onDestroyView, shows a snackbar when no network is active.
 */
package app.filebrowser;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixlanix.writer.R;
import com.ixlanix.writer.activity.HomeActivity;
import com.ixlanix.writer.activity.SaveActivity;
import com.ixlanix.writer.common.FileItemComparator;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.files.FileListFragment;
import app.util.BackupUtils;
import app.util.DrawableUtils;
import app.util.FileNames;
import app.util.FileOps;
import app.util.FileUriUtils;
import app.util.StorageFolders;
import app.util.StreamUtils;
import app.widget.BaseRecyclerAdapter;
import app.ui.ConfirmDialog;
import app.ui.CreateFolderDialog;
import app.ui.RenameDialog;
import app.io.DocumentIo;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.callback.DialogCallback;
import app.cache.CacheHolder;
import app.file.MimeTypes;
import app.log.Logger;

public class CloudBrowserFragment extends FileListFragment {

    /**
     * Folder lists keyed by folder id, written only by a loadFolder that lists without throwing; a
     * failed load leaves any earlier entry as it was, and goBack reads the parent's entry from
     * here.
     */
    private Map<String, List<FileItem>> itemCache = new HashMap<>();

    /**
     * Counts the network as missing when there is no active network info or it reports
     * unavailable. Any exception while checking or showing the snackbar is logged and dropped.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager connManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                boolean noInternet;
                if (networkInfo == null) {
                    noInternet = true;
                } else {
                    noInternet = !networkInfo.isAvailable();
                }
                if (noInternet) {
                    showSnackbarAction(getString(R.string.no_internet_connection), getString(R.string.ok),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            });
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    };

    /**
     * Runs the remote delete off the main thread, then removes that same item instance from the
     * adapter instead of reloading the folder.
     */
    private void deleteItem(final FileItem item) {
        // No item is returned when the remote delete throws, so its row stays in the list.
        BackgroundTask<FileItem> task = new BackgroundTask<FileItem>() {

            @Override
            public FileItem doInBackground() {
                try {
                    service.deleteFile(item.getIdentifier());
                } catch (Exception e) {
                    Logger.error(e);
                    return null;
                }
                return item;
            }
        };
        TaskRunner.execute(task, new TaskCallback<FileItem>() {

            @Override
            public void onStart() {
                showProgressBar();
            }

            @Override
            public void onSuccess(FileItem result) {
                if (result != null) {
                    adapter.remove(result);
                }
            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Only the confirm button goes on to deleteItem; cancel just closes the dialog.
     */
    private void confirmDelete(final FileItem item) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setTitleText(getString(R.string.permanently_delete));
        dialog.setMessage(getString(R.string.hint_permanently_delete));
        dialog.setPositiveText(getString(R.string.delete));
        dialog.setCallback(new DialogCallback<ConfirmDialog>() {

            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                deleteItem(item);
            }
        });
        dialog.show();
    }

    /**
     * Downloads into a fresh temp directory, reads the copy as text, and deletes the directory in
     * finally, so the copy is removed whether the read works or throws. Any failure returns "",
     * and onSuccess ignores empty results. An empty remote file is therefore treated like a failed
     * download and opens no editor.
     */
    private void downloadForEdit(final FileItem item) {
        BackgroundTask<String> task = new BackgroundTask<String>() {

            @Override
            public String doInBackground() {
                File dir = StorageFolders.createTempDirectory();
                File saveFile = new File(dir, item.getName());
                try {
                    service.downloadFile(item.getIdentifier(), saveFile);
                    return DocumentIo.readText(saveFile);
                } catch (Exception e) {
                    Logger.error(e);
                } finally {
                    FileOps.deleteRecursively(dir);
                }
                return "";
            }
        };
        TaskRunner.execute(task, new TaskCallback<String>() {

            @Override
            public void onStart() {
                showProgressBar();
            }

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // The text goes to SaveActivity through the CacheHolder singleton rather than
                    // as an intent extra, with the boolean extra "key_empty_cache" set beside it.
                    CacheHolder.getInstance().store(result);
                    Intent intent = new Intent(getContext(), SaveActivity.class);
                    intent.putExtra("key_empty_cache", true);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(getContext(),
                            R.anim.fade_in, R.anim.fade_out);
                    ContextCompat.startActivity(getContext(), intent, options.toBundle());
                }
            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Decides by extension alone after lowercasing with the default locale. For example "Notes.MD"
     * becomes "notes.md" and is downloaded, while "photo.png" or a null or empty name is silently
     * ignored.
     */
    private void openTextFile(final FileItem item, String name) {
        if (TextUtils.isEmpty(name)) return;
        name = name.toLowerCase(Locale.getDefault());
        // Only files with known text extensions are opened for editing.
        boolean isText = name.endsWith(".md") || name.endsWith(".markdown") ||
                name.endsWith(".txt") || name.endsWith(".json") ||
                name.endsWith(".html") || name.endsWith(".css");
        if (isText) {
            downloadForEdit(item);
        }
    }

    private void showRenameDialog(final FileItem item) {
        RenameDialog dialog = new RenameDialog(getContext());
        dialog.setInitialName(item.getName());
        dialog.setCallback(new DialogCallback<RenameDialog>() {

            @Override
            public void onCancel(RenameDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(final RenameDialog dialog) {
                // An empty name keeps the dialog open and only hides the keyboard.
                final CharSequence name = dialog.getInputText();
                if (TextUtils.isEmpty(name)) {
                    dialog.hideKeyboard();
                } else {
                    BackgroundTask<FileItem> task = new BackgroundTask<FileItem>() {

                        @Override
                        public FileItem doInBackground() {
                            try {
                                // The typed name goes through FileNames.appendExtension, together
                                // with whether the item is a file, before the remote rename.
                                String newName = FileNames.appendExtension(
                                        name, item.isFile());
                                service.renameFile(item.getIdentifier(), newName);
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                            // The item is returned even when the rename throws, so onSuccess
                            // always closes the dialog and reloads. A failed rename shows only as
                            // the old name after the reload.
                            return item;
                        }
                    };
                    TaskRunner.execute(task, new TaskCallback<FileItem>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(FileItem result) {
                            dialog.dismiss();
                            reload();
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
                }
            }

        });
        dialog.show();
    }

    @Override
    public String getTitle() {
        return service.getTitle();
    }

    /**
     * Does nothing while a load is running, so it can't be overtaken by a loadFolder that is about
     * to replace the adapter contents. After the pop, currentFolderId gives the parent, or
     * "rootFolder" once the stack is empty. The parent's cached list and saved scroll position are
     * shown without fetching. A back at the root pops nothing and just shows the root's cached
     * list again.
     */
    public void goBack() {
        if (!refreshLayout.isRefreshing()) {
            // Pop off the current folder.
            if (pathStack.size() > 0) {
                pathStack.pop();
            }
            String parentFolderId = currentFolderId();
            this.adapter.replaceAll(itemCache.get(parentFolderId));
            restoreScrollPosition(parentFolderId);
            updateBackground();
            updatePathView();
        }
    }

    /**
     * An empty name puts focus back in the input. Otherwise the folder is created under the folder
     * current when the background task runs, and the dialog closes and the folder reloads whether
     * or not creation threw.
     */
    public void createFolder() {
        final CreateFolderDialog dialog = new CreateFolderDialog(getActivity());
        dialog.setCallback(new DialogCallback<CreateFolderDialog>() {

            @Override
            public void onCancel(CreateFolderDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(final CreateFolderDialog confirmed) {
                final CharSequence name = confirmed.getNameText();
                if (TextUtils.isEmpty(name)) {
                    confirmed.requestInputFocus();
                } else {
                    BackgroundTask<String> task = new BackgroundTask<String>() {

                        @Override
                        public String doInBackground() {
                            String parentDirId = currentFolderId();
                            try {
                                service.createFolder(parentDirId, String.valueOf(name));
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                            return parentDirId;
                        }
                    };
                    TaskRunner.execute(task, new TaskCallback<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String result) {
                            confirmed.dismiss();
                            reload();
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
                }
            }

        });
        dialog.show();
    }

    /**
     * The root has no item on the stack, so the fixed id "rootFolder" stands for it; otherwise the
     * folder last pushed is the current one.
     */
    public String currentFolderId() {
        return pathStack.isEmpty() ? "rootFolder" : pathStack.peek().getIdentifier();
    }

    /**
     * Copies the picked content into a temp file, then uploads it with its MIME type into the
     * current folder and deletes the temp directory in finally. The file is named after the
     * content's display name, or a generated name with the default extension when there is none.
     */
    public void uploadFile(final Uri selectedFile) {
        BackgroundTask<String> task = new BackgroundTask<String>() {

            @Override
            public String doInBackground() {
                Context context = getContext();
                File saveDir = StorageFolders.createTempDirectory();
                String defaultName = BackupUtils.newFileName(FileNames.getDefaultExtension());
                String name = FileUriUtils.getDisplayName(context, selectedFile, defaultName);
                File saveFile = BackupUtils.newFile(saveDir, name);
                ContentResolver cr = context.getContentResolver();
                try (InputStream in = cr.openInputStream(selectedFile)) {
                    StreamUtils.writeStreamToFile(in, saveFile);
                    String parentFolderId = currentFolderId();
                    String mimeType = MimeTypes.getMimeType(getContext(), selectedFile);
                    service.uploadFile(parentFolderId, mimeType, saveFile);
                } catch (Exception e) {
                    // The exception message doubles as the result, so onSuccess tells failure from
                    // success only by comparing against the "done" string.
                    return e.getMessage();
                } finally {
                    FileOps.deleteRecursively(saveDir);
                }
                return getString(R.string.done);
            }
        };
        TaskRunner.execute(task, new TaskCallback<String>() {

            @Override
            public void onStart() {
                showProgressBar();
            }

            @Override
            public void onSuccess(String result) {
                if (getString(R.string.done).equals(result)) {
                    completeProgress();
                } else {
                    hideLoadingDialog();
                    showSnackbar(result, getString(R.string.dismiss));
                }
                // Runs after both outcomes, so a partly failed upload still refreshes the list.
                reload();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).setTitle(getTitle());
        }
        loadFolder("rootFolder");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // In selection mode a tap only toggles the item's selection. Folder taps are ignored while
        // a load is running. For files, a MIME type starting with "text" downloads directly, and
        // anything else falls back to the extension check. For example "text/csv" opens whatever
        // its name, and "readme.md" typed "application/octet-stream" still opens.
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<FileItem>() {

            @Override
            public void onItemClick(View view, FileItem item) {
                if (adapter.isSelectionMode()) {
                    item.setSelected(!item.isSelected());
                    adapter.refreshRange();
                } else if (item.isFolder()) {
                    if (!refreshLayout.isRefreshing()) {
                        try {
                            String folderId = currentFolderId();
                            // Saved under the current folder id before the push, because after
                            // pushing currentFolderId would already return the child's id; goBack
                            // restores by this key.
                            int[] position = new int[]{contentScrollView.getScrollX(), contentScrollView.getScrollY()};
                            scrollPositions.put(folderId, position);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        pathStack.push(item);
                        loadFolder(item.getIdentifier());
                    }
                } else {
                    String fileName = item.getName();
                    String mimeType = item.getMimeType();
                    Logger.debug("DriveFragment", "name is " + fileName + ", mime type is " + mimeType);
                    if (TextUtils.isEmpty(mimeType)) {
                        openTextFile(item, fileName);
                    } else if (mimeType.startsWith("text")) {
                        downloadForEdit(item);
                    } else {
                        openTextFile(item, fileName);
                    }
                }
            }
        });
        // Does nothing in selection mode. Menu choices are matched by their title strings, not by
        // the ids 0 and 1.
        adapter.setLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener<FileItem>() {

            @Override
            public void onItemLongClick(View view, final FileItem item) {
                if (adapter.isSelectionMode()) return;
                PopupMenu popupMenu = new PopupMenu(getContext(), view.findViewById(R.id.tv_name), Gravity.BOTTOM);
                Menu menu = popupMenu.getMenu();
                menu.add(0, 0, 0, getString(R.string.rename));
                menu.add(0, 1, 0, getString(R.string.delete));
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (getString(R.string.rename).equals(menuItem.getTitle())) {
                            showRenameDialog(item);
                        } else if (getString(R.string.delete).equals(menuItem.getTitle())) {
                            confirmDelete(item);
                        }
                        return true;
                    }

                });
                popupMenu.show();
            }

        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiverSafely(networkReceiver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so each view lifetime holds one
        // registration.
        registerReceiverSafely(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * onStart shows the refresh spinner and updates the path, so the caller's push to pathStack
     * must come first. The background part connects if needed, lists the folder, and sorts it by
     * the current sortType and sortOrder. An exception from init or listing yields an empty list,
     * which is shown while the cache entry stays as it was.
     */
    public void loadFolder(final String folderId) {
        BackgroundTask<List<FileItem>> task = new BackgroundTask<List<FileItem>>() {

            @Override
            public List<FileItem> doInBackground() {
                List<FileItem> result;
                try {
                    // The service is connected lazily, on the first load that finds it not ready.
                    if (!service.isConnected()) {
                        service.init(getContext());
                    }
                    result = service.listFiles(folderId);
                    // Sorting is skipped for an empty list, and its own try means a comparator
                    // failure still caches and shows the unsorted list.
                    if (result.size() > 0) {
                        try {
                            Collections.sort(result, new FileItemComparator(sortType, sortOrder));
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                    itemCache.put(folderId, result);
                } catch (Exception e) {
                    Logger.error(e);
                    result = Collections.emptyList();
                }
                return result;
            }
        };
        TaskRunner.execute(task, new TaskCallback<List<FileItem>>() {

            @Override
            public void onStart() {
                refreshLayout.setRefreshing(true);
                updatePathView();
            }

            @Override
            public void onSuccess(List<FileItem> result) {
                refreshLayout.setRefreshing(false);
                adapter.replaceAll(result);
                updateBackground();
            }

            @Override
            public void onFinish() {
            }

        });
    }

    @Override
    public Drawable getBackgroundDrawable(Context context) {
        return DrawableUtils.getEmptyBackgroundWithText(context, getString(R.string.no_text_files_found));
    }

    @Override
    public void reload() {
        loadFolder(currentFolderId());
    }

}
