/*
 * Base screen that lists one folder and runs file operations on its items. Loading, deleting,
 * moving, trashing and exporting each go through TaskRunner: the file work happens in
 * doInBackground, and only the callbacks show progress, touch the adapter or open dialogs.
 * Deleting, moving and trashing never edit the list directly; they broadcast ITEM_REMOVED per
 * item, and itemRemovedReceiver, registered in onCreate, drops the matching row. fileAdapter,
 * currentPath and placeholderIcon are read here but never assigned in this class, so they must be
 * set before these methods or the receiver run.
 */
package com.ixlanix.writer.component;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixlanix.writer.R;
import com.ixlanix.writer.activity.ExtendedFileActivity;
import com.ixlanix.writer.common.Actions;
import com.ixlanix.writer.common.FileItemComparator;
import com.ixlanix.writer.common.SortOrder;
import com.ixlanix.writer.common.SortType;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;

import app.util.FileNames;
import app.util.FileOps;
import app.util.LayoutUtils;
import app.util.StringUtils;
import app.util.BackupUtils;

import app.ui.adapter.FileListAdapter;

import app.data.FileManager;
import app.data.FileStore;
import app.data.ThemeUtils;

import app.util3.AppSettings;

import callback.BrowserCallback;
import app.callback.DialogCallback;

import zip.ZipWriter;

import app.log.Logger;

import app.ui.ConfirmDialog;
import app.ui.ExportResultDialog;
import app.ui.FolderInformationDialog;
import app.ui.FolderMoveSheet;
import app.ui.RenameDialog;

public abstract class FileActivity extends ExtendedFileActivity
{
    /**
     * The refresh spinner also serves as the loading indicator for loadFolderSorted.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Scroll container for the list; saved offsets are applied to it, and applyBackground receives
     * it.
     */
    protected NestedScrollView nestedScrollView;
    protected RecyclerView recyclerView;
    /**
     * Touched only from task callbacks and the receiver, never from a doInBackground body.
     */
    protected FileListAdapter<FileEntity> fileAdapter;
    protected FloatingActionButton fab;

    protected String initialPath;
    /**
     * Folder shown now; a load takes its title from here, and folders created in the move sheet
     * are inserted only when their parent matches it.
     */
    protected String currentPath;

    /**
     * Saved {x, y} offsets keyed by folder path; restoreScrollPosition takes an entry out as it
     * applies it, so each saved offset is used once.
     */
    protected Map<String, int[]> scrollPositions = new HashMap<>();
    /**
     * Given to applyBackground whenever the adapter may have become empty.
     */
    protected Drawable placeholderIcon;

    /**
     * Looks views up by id; setContentView runs it.
     */
    @Override
    public void initViews()
    {
        super.initViews();

        // SwipeRefreshLayout
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // The spinner arrow and its disc take the theme's accent and surface colors.
        swipeRefreshLayout.setColorSchemeColors(ThemeUtils.getColorAttr(this, R.attr.colorAccent));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(ThemeUtils.getColorAttr(this, R.attr.colorSurface));
        nestedScrollView = findViewById(R.id.nested_scroll_view);

        // RecyclerView
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(LayoutUtils.createItemAnimator());

        fab = findViewById(R.id.fab);
    }

    /**
     * Title for a folder; loadFolderSorted passes currentPath here, not the path it loads, so the
     * title shows whatever currentPath holds when the load starts.
     */
    protected abstract CharSequence getTitleForPath(String path);

    /**
     * Posts the scroll instead of running it now, so it happens on a later pass of the main loop,
     * after the view has handled the adapter update.
     */
    private void restoreScrollPosition(String path)
    {
        if (scrollPositions.containsKey(path))
        {
            nestedScrollView.post(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // The entry is removed as it is read; if it is already gone, or holds
                        // fewer than two values, the exception is logged and the view stays where
                        // it is.
                        int[] scroll = scrollPositions.remove(path);

                        nestedScrollView.scrollTo(scroll[0], scroll[1]);
                    }
                    catch (Exception e)
                    {
                        Logger.error(e);
                    }
                }
            });
        }
    }

    /**
     * Deletes each item's stored record and its files on disk in a background task, broadcasting
     * ITEM_REMOVED for every item so that the receiver drops its row. On success it leaves
     * selection mode; the progress indicator shows from onStart to onFinish.
     */
    protected void deleteItems(FileItem<FileEntity>... items)
    {
        TaskRunner.execute(new BackgroundTask<String>()
                           {
                               @Override
                               public String doInBackground()
                               {
                                   for (FileItem<FileEntity> item: items)
                                   {
                                       FileEntity fileEntity = item.getResource();

                                       // The FileStore record is removed first, then the file or
                                       // folder tree through FileOps.deleteRecursively.
                                       FileStore.delete(fileEntity);
                                       FileOps.deleteRecursively(fileEntity.obtainFile());

                                       Intent intent = new Intent(Actions.ITEM_REMOVED);
                                       // This is the key the receiver reads; it finds the row by
                                       // the item's identifier.
                                       intent.putExtra("key_file_item", item);
                                       sendBroadcast(intent);
                                   }

                                   return getString(R.string.done);
                               }
                           }, new TaskCallback<String>()
                           {
                               @Override
                               public void onStart()
                               {
                                   showProgress();
                               }

                               @Override
                               public void onSuccess(String result)
                               {
                                   // Selection mode is switched off only if it was on, and the
                                   // options menu is then invalidated so that it is rebuilt for
                                   // the new mode.
                                   if (fileAdapter.isSelectionMode())
                                   {
                                       fileAdapter.setSelectionMode(false);
                                       invalidateOptionsMenu();
                                   }
                               }

                               @Override
                               public void onFinish()
                               {
                                   dismissProgress();
                               }
                           }
        );
    }

    /**
     * Asks for confirmation before deleteItems; cancel only dismisses, while confirm dismisses and
     * then deletes the same items.
     */
    protected void confirmPermanentDelete(FileItem<FileEntity>... items)
    {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);

        confirmDialog.setTitleText(getString(R.string.permanently_delete));
        confirmDialog.setMessage(getString(R.string.hint_permanently_delete));
        confirmDialog.setPositiveText(getString(R.string.delete));

        confirmDialog.setCallback(new DialogCallback<ConfirmDialog>()
        {
            @Override
            public void onCancel(ConfirmDialog dialog)
            {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog)
            {
                dialog.dismiss();

                deleteItems(items);
            }
        });

        confirmDialog.show();
    }

    /**
     * Writes the file at path into the stream opened for uri, on a background thread. A missing
     * source writes nothing, and the result dialog still opens with uri; a failed write shows
     * a failure message instead.
     */
    protected void copyFileToUri(String path, Uri uri)
    {
        TaskRunner.execute(new BackgroundTask<Uri>()
                           {
                               @Override
                               public Uri doInBackground()
                               {
                                   File sourceFile = new File(path);

                                   if (sourceFile.exists())
                                   {
                                       ContentResolver contentResolver = getContentResolver();

                                       // try-with-resources closes the stream whether or not the
                                       // write succeeds.
                                       try (OutputStream outputStream = contentResolver.openOutputStream(uri))
                                       {
                                           new ZipWriter().write(sourceFile, outputStream);
                                       }
                                       catch (Exception e)
                                       {
                                           // TaskRunner logs it before onFailure.
                                           throw new IllegalStateException(e);
                                       }
                                   }

                                   return uri;
                               }
                           }, new TaskCallback<Uri>()
                           {
                               @Override
                               public void onStart()
                               {
                                   showProgress();
                               }

                               @Override
                               public void onSuccess(Uri uri)
                               {
                                   // FileActivity.this is needed because inside this callback,
                                   // this refers to the anonymous TaskCallback.
                                   final ExportResultDialog exportDialog = new ExportResultDialog(FileActivity.this);

                                   exportDialog.setFileUri(uri);
                                   exportDialog.show();
                               }

                               @Override
                               public void onFailure()
                               {
                                   showMessage(getString(R.string.failed));
                               }

                               @Override
                               public void onFinish()
                               {
                                   dismissProgress();
                               }
                           }
        );
    }

    /**
     * Uses the sort type and order currently saved in AppSettings.
     */
    protected void loadFolder(String path)
    {
        loadFolderSorted(path, AppSettings.getSortType(), AppSettings.getSortOrder());
    }

    /**
     * Lists path on a background thread, turns each entry into an item with
     * FileStore.toItemFromFile, sorts the items with FileItemComparator and hands the result to
     * the adapter. The spinner runs from onStart until onSuccess.
     */
    protected void loadFolderSorted(String path, SortType sortType, SortOrder sortOrder)
    {
        TaskRunner.execute(new BackgroundTask<List<FileItem<FileEntity>>>()
                           {
                               @Override
                               public List<FileItem<FileEntity>> doInBackground()
                               {
                                   List<FileItem<FileEntity>> items = new ArrayList<>();

                                   // A null or empty path, a folder that listFiles cannot read (it
                                   // returns null) and an empty folder all give an empty list.
                                   if (!TextUtils.isEmpty(path))
                                   {
                                       File[] files = new File(path).listFiles();

                                       if ((files != null) && (files.length != 0))
                                       {
                                           for (File file: files)
                                           {
                                               items.add(FileStore.toItemFromFile(file));
                                           }

                                           // If sorting throws, the error is logged and the items
                                           // are returned as they stand.
                                           try
                                           {
                                               Collections.sort(items, new FileItemComparator(sortType, sortOrder));
                                           }
                                           catch (Exception e)
                                           {
                                               Logger.error(e);
                                           }
                                       }
                                   }

                                   return items;
                               }
                           }, new TaskCallback<List<FileItem<FileEntity>>>()
                           {
                               @Override
                               public void onStart()
                               {
                                   swipeRefreshLayout.setRefreshing(true);
                                   setTitle(getTitleForPath(currentPath));
                               }

                               @Override
                               public void onSuccess(List<FileItem<FileEntity>> items)
                               {
                                   swipeRefreshLayout.setRefreshing(false);
                                   fileAdapter.replaceAll(items);

                                   // Restores the scroll position after replaceAll, so there is
                                   // content to scroll to.
                                   restoreScrollPosition(path);
                                   // Called after every load with whether the adapter is now
                                   // empty, together with placeholderIcon and the scroll view.
                                   applyBackground(placeholderIcon, fileAdapter.isEmpty(), nestedScrollView);
                               }

                               @Override
                               public void onFinish()
                               {

                               }
                           }
        );
    }

    /**
     * Lets the user pick a destination in a folder sheet titled with the items' names joined by
     * the semicolon string, then moves them there with moveItemsTo. Nothing moves until confirm;
     * cancel only dismisses.
     */
    protected void moveItems(final FileItem<FileEntity>... items)
    {
        FolderMoveSheet folderMoveSheet = new FolderMoveSheet(getActivity());

        folderMoveSheet.setTitle(getString(R.string.move_to));
        folderMoveSheet.setDefaultName(BackupUtils.joinNames(getString(R.string.semicolon), items));

        folderMoveSheet.setBrowserCallback(new BrowserCallback()
        {
            @Override
            public void onFolderCreated(File file)
            {
                if (currentPath.equals(file.getParent()))
                {
                    fileAdapter.insert(FileStore.toItemFromFile(file), 0);
                }
            }

            @Override
            public void onFolderOpened(File file)
            {

            }
        });

        folderMoveSheet.setListener(new DialogCallback<FolderMoveSheet>()
            {
                @Override
                public void onCancel(FolderMoveSheet sheet)
                {
                    sheet.dismiss();
                }

                @Override
                public void onConfirm(FolderMoveSheet sheet)
                {
                    sheet.dismiss();
                    // The destination is whatever folder the sheet is showing when confirm is
                    // pressed.
                    moveItemsTo(sheet.getCurrentPath(), items);
                }
            }
        );

        folderMoveSheet.show();
    }

    /**
     * Moves each item's file into path in a background task and broadcasts ITEM_REMOVED per item,
     * so this list drops the moved rows, then sends one REFRESH carrying path under key_path. This
     * activity's filter holds only ITEM_REMOVED, so its own receiver ignores REFRESH.
     */
    protected void moveItemsTo(final String path, final FileItem<FileEntity>... items)
    {
        TaskRunner.execute(new BackgroundTask<String>()
                           {
                               @Override
                               public String doInBackground()
                               {
                                   for (FileItem<FileEntity> item: items)
                                   {
                                       File file = item.getResource().obtainFile();

                                       // Each file moves on its own, and the broadcast for an item
                                       // is sent right after its move call returns.
                                       FileOps.moveToDirectory(path, file);

                                       Intent intent = new Intent(Actions.ITEM_REMOVED);
                                       intent.putExtra("key_file_item", item);
                                       sendBroadcast(intent);
                                   }

                                   Intent intent = new Intent(Actions.REFRESH);
                                   intent.putExtra("key_path", path);
                                   sendBroadcast(intent);

                                   return getString(R.string.done);
                               }
                           }, new TaskCallback<String>()
                           {
                               @Override
                               public void onStart()
                               {
                                   showProgress();
                               }

                               @Override
                               public void onSuccess(String result)
                               {
                                   // As in deleteItems, selection mode is left and the menu
                                   // rebuilt only when selection mode was on.
                                   if (fileAdapter.isSelectionMode())
                                   {
                                       fileAdapter.setSelectionMode(false);
                                       invalidateOptionsMenu();
                                   }
                               }

                               @Override
                               public void onFinish()
                               {
                                   dismissProgress();
                               }
                           }
        );
    }

    /**
     * Sends each item's file to FileManager.moveToTrash in a background task; rows disappear
     * through the same ITEM_REMOVED broadcast as deletion. On success it turns selection mode off
     * if it was on.
     */
    protected void trashItems(FileItem<FileEntity>... items)
    {
        TaskRunner.execute(new BackgroundTask<String>()
        {
            @Override
            public String doInBackground()
            {
                // Each item is passed to FileManager.moveToTrash and then broadcast as removed.
                for (FileItem<FileEntity> item: items)
                {
                    File file = item.getResource().obtainFile();

                    FileManager.moveToTrash(file);

                    Intent intent = new Intent(Actions.ITEM_REMOVED);
                    intent.putExtra("key_file_item", item);
                    sendBroadcast(intent);
                }

                return getString(R.string.done);
            }
        }, new TaskCallback<String>()
        {
            @Override
            public void onStart()
            {
                showProgress();
            }

            @Override
            public void onSuccess(String result)
            {
                if (fileAdapter.isSelectionMode())
                {
                    fileAdapter.setSelectionMode(false);
                }
            }

            @Override
            public void onFinish()
            {
                dismissProgress();
            }
        });
    }

    /**
     * Shows a rename dialog prefilled with the current name. An empty entry only hides the
     * keyboard and keeps the dialog open. A name already taken in the same folder, or a failed
     * rename, shows an error in the dialog. On success the dialog closes and the row is redrawn.
     */
    protected void renameItem(final FileItem<FileEntity> item)
    {
        final RenameDialog renameDialog = new RenameDialog(this);
        renameDialog.setInitialName(item.getName());

        renameDialog.setCallback(new DialogCallback<RenameDialog>()
            {
                @Override
                public void onCancel(RenameDialog sheet)
                {
                    sheet.dismiss();
                }

                @Override
                public void onConfirm(RenameDialog dialog)
                {
                    CharSequence name = dialog.getInputText();

                    if (TextUtils.isEmpty(name))
                    {
                        dialog.hideKeyboard();
                    }
                    else
                    {
                        File oldFile = item.getResource().obtainFile();
                        // The new path stays in the old parent folder; FileNames.appendExtension
                        // builds the name from the input and from whether the old path is a file.
                        File newFile = new File(oldFile.getParent(), FileNames.appendExtension(name, oldFile.isFile()));

                        // Checked before renaming, so a taken name is reported as already existing
                        // instead of reaching renameFile.
                        if (newFile.exists())
                        {
                            dialog.setNameError(getString(R.string.file_already_exists));
                        }
                        else if (FileManager.renameFile(oldFile, newFile))
                        {
                            dialog.dismiss();

                            // The same item object is updated with the new name and with a fresh
                            // entity built from the new path, then found again with indexOf so
                            // that only its row is redrawn.
                            item.setName(newFile.getName());
                            item.setResource(FileStore.buildEntity(newFile));

                            fileAdapter.notifyItemChanged(fileAdapter.indexOf(item));
                        }
                        else
                        {
                            dialog.setNameError(getString(R.string.failed));
                        }
                    }
                }
            }
        );

        renameDialog.show();
    }

    /**
     * Opens the folder information dialog for path.
     */
    public void showInfoDialog(String path)
    {
        final FolderInformationDialog folderInformationDialog = new FolderInformationDialog(this);

        folderInformationDialog.setPath(path);
        folderInformationDialog.show();
    }

    /**
     * Inflates the file layout, then listens for ITEM_REMOVED for the activity's lifetime.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Actions.ITEM_REMOVED);
        // Not exported, so only this app's own broadcasts arrive (before Android 13 through a
        // signature permission that only this app holds). It is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(itemRemovedReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(itemRemovedReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregistered before super.onDestroy, so no removal is applied to the adapter once
        // teardown has started.
        unregisterReceiver(itemRemovedReceiver);

        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus)
        {
            // Each time the window gains focus, the list is padded by the dp_8 size on all sides,
            // plus navigationBarHeight at the bottom; for example, 24 px of padding and a 126 px
            // bar give 150 px of bottom padding.
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_8);

            setPaddingIfChanged(recyclerView, padding, padding, padding, padding + navigationBarHeight);
        }
    }

    // Drops an item removed elsewhere from the list shown here
    private BroadcastReceiver itemRemovedReceiver = new BroadcastReceiver()
    {
        // Runs on the main thread, as a receiver registered without a handler does, so it may
        // change the adapter directly.
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts without the item extra are ignored entirely, background included.
            if (Actions.ITEM_REMOVED.equals(intent.getAction()) && intent.hasExtra("key_file_item"))
            {
                FileItem removedItem = (FileItem) intent.getSerializableExtra("key_file_item");

                // Rows are matched by identifier through StringUtils.equalsIgnoreEmpty; the loop
                // breaks at the first match, so one broadcast removes at most one row.
                for (FileItem<FileEntity> item: fileAdapter.getItems())
                {
                    if (StringUtils.equalsIgnoreEmpty(removedItem.getIdentifier(), item.getIdentifier()))
                    {
                        fileAdapter.remove(item);
                        break;
                    }
                }

                // Runs even when no row matched, keeping the background in line with the current
                // list.
                applyBackground(placeholderIcon, fileAdapter.isEmpty(), nestedScrollView);
            }
        }
    };
}
