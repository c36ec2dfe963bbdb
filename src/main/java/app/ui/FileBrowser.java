/*
 * A bottom-sheet folder picker that lists the folders and files of a storage `service` and lets
 * the user walk down into folders and back up again. The first listing is the root, loaded when
 * the sheet first expands. Tapping a folder saves the scroll position, pushes the folder and calls
 * loadFolder. navigateBack pops the stack and shows the cached listing when one exists. Rename,
 * delete and create-folder run as TaskRunner background tasks and then reload or edit the adapter.
 * The floating action button hands the picker to confirmCallback, after a premium check.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixlanix.writer.R;
import com.ixlanix.writer.common.FileItemComparator;
import com.ixlanix.writer.item.FileItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.DialogCallback;
import app.files.FolderPickerDialog;
import app.log.Logger;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.util.FileNames;
import app.util.PremiumManager;
import app.widget.BaseRecyclerAdapter;

/**
 * Folder picker that browses through its service. It keeps a stack of the folders entered
 * and caches each listing by folder id, so going back does not reload.
 */
public class FileBrowser extends FolderPickerDialog {
    /**
     * Set through setCallback and called only from the floating action button's click handler;
     * while it is null, a premium user's tap does nothing.
     */
    private DialogCallback<FileBrowser> confirmCallback;
    /**
     * Keyed by folder id, with "rootFolder" as the top level. It is written in loadFolder's
     * doInBackground and read in navigateBack. The shown code never removes entries; a reload
     * overwrites the entry for that id.
     */
    private Map<String, List<FileItem>> folderCache = new HashMap<>();

    public FileBrowser(Context context) {
        super(context);
    }

    /**
     * Reached from DeleteConfirmListener only after the user confirms in the dialog. The item
     * leaves the adapter only when the background delete returns it, and not when the delete
     * threw.
     */
    final void removeItem(final FileItem item) {
        TaskRunner.execute(new BackgroundTask<FileItem>() {
            @Override
            public FileItem doInBackground() {
                try {
                    // A failed delete is logged and gives null, so the item stays in the list.
                    service.deleteFile(item.getIdentifier());
                } catch (Exception e) {
                    // Save exception
                    Logger.error(e);
                    return null;
                }

                return item;
            }
        }, new TaskCallback<FileItem>() {
            @Override
            public void onSuccess(FileItem item) {
                if (item != null) {
                    adapter.remove(item);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The caller must already have changed folderStack to the target folder, because onStart
     * redraws the breadcrumb from the stack before the listing arrives. Failures of connect or
     * list give an empty list, which replaces the adapter contents the same way as a real listing.
     */
    private void loadFolder(final String folderId) {
        TaskRunner.execute(new BackgroundTask<List<FileItem>>() {
            @Override
            public List<FileItem> doInBackground() {
                try {
                    // The service is connected lazily on the first listing, and again on any later
                    // listing after the connection drops.
                    if (!service.isConnected()) {
                        service.init(getContext());
                    }
                    List<FileItem> items = service.listFiles(folderId);
                    for (FileItem item : items) {
                        // Files are listed but only folders can be selected, since this dialog
                        // picks folders.
                        item.setSelectable(item.isFolder());
                    }
                    // An empty listing skips sorting. A sort error is logged and the unsorted list
                    // is still cached and shown.
                    if (items.size() > 0) {
                        try {
                            Collections.sort(items, new FileItemComparator(getSortType(),
                                    getSortOrder()));
                        } catch (Exception e) {
                            // Save exception
                            Logger.error(e);
                        }
                    }
                    // Only successful listings are cached; on failure an empty list is shown and
                    // navigateBack finds no cache entry for that id, so it loads it again.
                    folderCache.put(folderId, items);
                    return items;
                } catch (Exception e) {
                    // Save exception
                    Logger.error(e);
                    return Collections.emptyList();
                }
            }
        }, new TaskCallback<List<FileItem>>() {
            @Override
            public void onStart() {
                // The refreshing flag doubles as a busy flag: onItemClick and navigateBack return
                // early while it is set, so no second navigation starts during a load.
                swipeRefresh.setRefreshing(true);

                updateBreadcrumb();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(List<FileItem> items) {
                swipeRefresh.setRefreshing(false);
                adapter.replaceAll(items);

                bottomBar.performShow();
                // Uses the position that onItemClick stored under this folder id before entering a
                // child. A folder seen for the first time has no stored position.
                restoreScrollPosition(folderId);
                updateBackground();
            }
        });
    }

    /**
     * An empty name only hides the keyboard and keeps the dialog open. A non-empty name gets an
     * extension through FileNames.appendExtension, driven by whether the item is a file, before
     * the rename runs.
     */
    final void showRenameDialog(final FileItem file) {
        final RenameDialog renameDialog = new RenameDialog(getContext());
        renameDialog.setInitialName(file.getName());
        renameDialog.setCallback(new DialogCallback<RenameDialog>() {
            @Override
            public void onCancel(RenameDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(final RenameDialog dialog) {
                final CharSequence name = dialog.getInputText();
                if (TextUtils.isEmpty(name)) {
                    dialog.hideKeyboard();
                } else {
                    TaskRunner.execute(new BackgroundTask<FileItem>() {
                        @Override
                        public FileItem doInBackground() {
                            try {
                                String extendedName = FileNames.appendExtension(name, file.isFile());
                                service.renameFile(file.getIdentifier(),
                                        extendedName);
                            } catch (Exception e) {
                                // Save exception
                                Logger.error(e);
                            }
                            // The file is returned even when the rename threw, so onSuccess always
                            // dismisses the dialog and reloads the folder.
                            return file;
                        }
                    }, new TaskCallback<FileItem>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onSuccess(FileItem file) {
                            dialog.dismiss();
                            // Reloading re-lists the current folder, so the cache entry for it is
                            // replaced with the renamed listing.
                            reloadFolder();
                        }
                    });
                }
            }
        });
        renameDialog.show();
    }

    /**
     * Chain of long-press handlers: ItemMenu holds the browser, MenuItemClickListener holds
     * ItemMenu and the pressed item, and DeleteConfirmListener holds the click listener, so each
     * step reaches the browser through the one before.
     */
    static class ItemMenu implements BaseRecyclerAdapter.OnItemLongClickListener<FileItem> {
        final FileBrowser browser;

        ItemMenu(FileBrowser browser) {
            this.browser = browser;
        }

        @Override
        public void onItemLongClick(View view, final FileItem file) {
            // No popup is shown while the adapter is in selection mode.
            if (!browser.adapter.isSelectionMode()) {
                PopupMenu menu = new PopupMenu(browser.getContext(), view, Gravity.END);
                Menu m = menu.getMenu();

                // The ids 0x0 and 0x1 are set, but onMenuItemClick tells the entries apart by
                // title, comparing with the same string resources used here.
                m.add(Menu.NONE, 0x0, Menu.NONE, browser.getStringRes(R.string.rename));
                m.add(Menu.NONE, 0x1, Menu.NONE, browser.getStringRes(R.string.delete));
                menu.setOnMenuItemClickListener(new MenuItemClickListener(this, file));
                menu.show();
            }
        }

        static class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
            final ItemMenu itemMenu;
            final FileItem fileItem;

            MenuItemClickListener(ItemMenu itemMenu, FileItem fileItem) {
                this.itemMenu = itemMenu;
                this.fileItem = fileItem;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (itemMenu.browser.getStringRes(R.string.rename).equals(item.getTitle())) {
                    itemMenu.browser.showRenameDialog(fileItem);

                } else if (itemMenu.browser.getStringRes(R.string.delete).equals(item.getTitle())) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(itemMenu.browser.getContext());
                    confirmDialog.setTitleText(itemMenu.browser.getStringRes(R.string.permanently_delete));
                    confirmDialog.setMessage(itemMenu.browser.getStringRes(R.string.hint_permanently_delete));
                    confirmDialog.setPositiveText(itemMenu.browser.getStringRes(R.string.delete));
                    confirmDialog.setCallback(new DeleteConfirmListener(this));
                    confirmDialog.show();
                }
                // Every menu click is reported as handled, including titles that match neither
                // entry.
                return true;
            }

            static class DeleteConfirmListener extends DialogCallback<ConfirmDialog> {
                final MenuItemClickListener clickListener;

                DeleteConfirmListener(MenuItemClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                @Override
                public void onCancel(ConfirmDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(ConfirmDialog dialog) {
                    dialog.dismiss();
                    clickListener.itemMenu.browser.removeItem(clickListener.fileItem);
                }
            }

        }
    }

    /**
     * With an empty stack the id is "rootFolder", the same id onCreate loads first. This keeps the
     * root's cache key and its scroll-position key the same.
     */
    public String getCurrentFolderId() {
        return folderStack.isEmpty() ? "rootFolder" : folderStack.peek().getIdentifier();
    }

    public void setCallback(DialogCallback<FileBrowser> callback) {
        this.confirmCallback = callback;
    }

    /**
     * An empty name only moves focus back to the input. A non-empty one creates the folder in the
     * current folder. Errors are logged and the dialog still closes and reloads.
     */
    @Override
    public void createFolder() {
        final CreateFolderDialog folderDialog = new CreateFolderDialog(getContext());
        folderDialog.setCallback(new DialogCallback<CreateFolderDialog>() {
            @Override
            public void onCancel(CreateFolderDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(final CreateFolderDialog dialog) {
                final CharSequence name = dialog.getNameText();
                if (TextUtils.isEmpty(name)) {
                    dialog.requestInputFocus();
                } else {
                    TaskRunner.execute(new BackgroundTask<String>() {
                        @Override
                        public String doInBackground() {
                            // The current folder is read when the task runs, so a navigation
                            // between confirming and running would change the target.
                            String currentFolderId = getCurrentFolderId();
                            try {
                                service.createFolder(
                                        currentFolderId, String.valueOf(name));
                            } catch (Exception e) {
                                // Save exception
                                Logger.error(e);
                            }
                            return currentFolderId;
                        }
                    }, new TaskCallback<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(String folderId) {
                            dialog.dismiss();
                            reloadFolder();
                        }
                    });
                }
            }
        });
        folderDialog.show();
    }

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so it receives
     * connectivity broadcasts only while the dialog is attached.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                NetworkInfo networkInfo = ((ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (networkInfo != null) {
                    networkInfo.isAvailable();
                }
            } catch (Exception e) {
                // Save exception
                Logger.error(e);
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<FileItem>() {
            @Override
            public void onItemClick(View view, FileItem item) {
                // Taps are ignored while a listing is loading.
                if (swipeRefresh.isRefreshing()) {
                    return;
                }
                // Only folders navigate; tapping a file does nothing here.
                if (item.isFolder()) {
                    try {
                        String currentFolderId = getCurrentFolderId();
                        // The position is stored under the id of the folder being left, which has
                        // to be read before the push below changes getCurrentFolderId.
                        scrollPositions.put(currentFolderId,
                                new int[]{scrollView.getScrollX(), scrollView.getScrollY()});
                    } catch (Exception e) {
                        // Save exception
                        Logger.error(e);
                    }
                    // The push comes before loadFolder so that getCurrentFolderId and the
                    // breadcrumb already name the new folder.
                    folderStack.push(item);
                    loadFolder(item.getIdentifier());
                }
            }
        });
        adapter.setLongClickListener(new ItemMenu(FileBrowser.this));

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-premium users get the support dialog instead. Premium users get the fab
                // hidden and confirmCallback called, and any exception from the callback is
                // logged.
                if (PremiumManager.checkPremium()) {
                    if (confirmCallback != null) {
                        fab.hide();

                        try {
                            confirmCallback.onConfirm(FileBrowser.this);
                        } catch (Exception e) {
                            // Save exception
                            Logger.error(e);
                        }
                    }
                } else {
                    PremiumManager.showSupportDialog(getContext());
                }
            }
        });
        bottomBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Bottom-bar clicks go through onOptionsItemSelected, so create-folder is handled
                // in one place for both menus.
                onOptionsItemSelected(item);

                return true;
            }
        });

        // The first load waits until the sheet is fully expanded. The callback then removes
        // itself, so the root is loaded only once this way.
        getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    getBehavior().removeBottomSheetCallback(this);

                    loadFolder("rootFolder");
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        toolbar.setTitle(service.getTitle());
        toolbar.setSubtitle(service.getAccountName());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Create-folder is handled here, and every item, this one included, is still passed to the
        // superclass.
        if (R.id.item_create_folder == item.getItemId()) {
            createFolder();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Example: with stack [A, B], B is popped and A becomes current. If A is cached its list shows
     * at once; otherwise loadFolder fetches it. With an empty stack the root is simply shown
     * again.
     */
    @Override
    public void navigateBack() {
        if (swipeRefresh.isRefreshing()) {
            return;
        }
        if (folderStack.size() > 0) {
            folderStack.pop();
        }
        String currentFolderId = getCurrentFolderId();
        // This relies on the folder having been cached when it was first loaded; a folder whose
        // load failed, or has not run, has no entry and is loaded now.
        if (!folderCache.containsKey(currentFolderId)) {
            loadFolder(currentFolderId);
            return;
        }
        // Cached display skips loadFolder, so the scroll position, background and breadcrumb are
        // refreshed here by hand.
        adapter.replaceAll(folderCache.get(currentFolderId));
        restoreScrollPosition(currentFolderId);
        updateBackground();
        updateBreadcrumb();
    }

    @Override
    public void reloadFolder() {
        loadFolder(getCurrentFolderId());
    }
}
