/*
 * Base fragment that shows a folder's files in a pull-to-refresh list or grid, with a clickable
 * breadcrumb path, per-folder scroll restore, selection mode and upload of chosen files to a cloud
 * account. Subclasses supply reload, which refills the adapter, and getBackgroundDrawable, which
 * is shown only while the list is empty. Navigation state lives in pathStack: its elements from
 * bottom to top form the breadcrumb, and clicking a crumb pops back to it and calls reload. The
 * view hierarchy is inflated once and kept, while onDestroyView clears the stack, callbacks, saved
 * scroll positions and adapter items and unregisters the receiver registered in onViewCreated.
 */
package app.files;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.ChangeTransform;
import androidx.transition.Scene;
import androidx.transition.TransitionManager;

import com.ixlanix.writer.R;
import com.ixlanix.writer.common.LayoutStyle;
import com.ixlanix.writer.common.SortOrder;
import com.ixlanix.writer.common.SortType;
import com.ixlanix.writer.entity.AccountEntity;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import app.anim.AnimationHelper;
import app.data.AccountRepository;
import app.data.FileStore;
import app.data.ThemeUtils;
import app.ui.AccountDialog;
import app.ui.FileBrowser;
import app.ui.ResultDialog;
import app.ui.adapter.AccountAdapter;
import app.ui.adapter.FileListAdapter;
import app.util.BackupUtils;
import app.util.LayoutUtils;
import app.util3.AppSettings;
import app.widget.BaseFragment;
import app.widget.BaseRecyclerAdapter;

import cloud.AccountFragmentFactory;
import cloud.CloudService;

import app.log.Logger;

import span.PathSpan;

import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;

import callback.BrowserCallback;
import app.callback.DialogCallback;

import upload.UploadTask;

/**
 * Abstract fragment for hosting files.
 */
public abstract class FileListFragment extends BaseFragment {

    protected View rootView;
    protected TextView pathView;
    protected View separatorView;
    protected SwipeRefreshLayout refreshLayout;
    protected HorizontalScrollView pathScrollView;
    protected NestedScrollView contentScrollView;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected FileListAdapter adapter;

    /**
     * Callbacks added through setBrowserCallback; cleared when the view is destroyed.
     */
    protected List<BrowserCallback> folderCallbacks = new ArrayList<>();
    /**
     * Saved x and y offsets of the content scroll view, keyed by folder identifier;
     * restoreScrollPosition removes an entry as it applies it, so each saved position is used at
     * most once.
     */
    protected Map<String, int[]> scrollPositions = new HashMap<>();
    /**
     * Folders entered below the root, oldest at the bottom; an empty stack means the root, and the
     * top element is the folder currently shown.
     */
    protected Stack<FileItem> pathStack = new Stack<>();

    /**
     * Resolved once in onAttach from the subclass, so updateBackground can swap it in without
     * rebuilding it.
     */
    protected Drawable background;
    protected SortType sortType;
    protected SortOrder sortOrder;
    /**
     * Read from settings in onCreate and used by onCreateView to pick the item layout;
     * LayoutStyle.LIST gives a list, any other value gives a grid.
     */
    protected int viewMode;

    protected CloudService service;

    @Override
    public String getTitle() {
        return getString(R.string.files);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same padding goes on every side, with bottomInset added at the bottom so the last
        // items can scroll clear of the bottom inset.
        final int padding = getResources().getDimensionPixelSize(R.dimen.dp_8);
        setPaddingIfChanged(recyclerView, padding, padding, padding, padding + bottomInset);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        background = getBackgroundDrawable(context);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes can arrive while the fragment is detached, when recyclerView may
        // not be usable.
        if (isAdded()) {
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                final boolean isLandscape = LayoutUtils.isLandscape(getContext());
                // Landscape grids use 3 columns and portrait grids 2; the current count is checked
                // so a relayout only happens when the count really changes, e.g. rotating to
                // landscape turns 2 columns into 3.
                if (isLandscape) {
                    if (gridLayoutManager.getSpanCount() == 2) {
                        gridLayoutManager.setSpanCount(3);
                        // Recycled holders were sized for the old column width, so the pool is
                        // cleared before they could be reused.
                        recyclerView.getRecycledViewPool().clear();
                        recyclerView.requestLayout();
                        recyclerView.scheduleLayoutAnimation();
                    }
                } else {
                    if (gridLayoutManager.getSpanCount() == 3) {
                        gridLayoutManager.setSpanCount(2);
                        recyclerView.getRecycledViewPool().clear();
                        recyclerView.requestLayout();
                        recyclerView.scheduleLayoutAnimation();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortType = AppSettings.getSortType();
        sortOrder = AppSettings.getSortOrder();
        viewMode = AppSettings.getLayoutStyle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation; on a later call it is detached from its
        // old parent first, because a view that still has a parent cannot be added to a new
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_item, container, false);
            pathView = rootView.findViewById(R.id.tv_path);
            pathView.setMovementMethod(LinkMovementMethod.getInstance());
            pathScrollView = rootView.findViewById(R.id.horizontal_scroll_view);
            separatorView = rootView.findViewById(R.id.view_separator);
            refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
            refreshLayout.setColorSchemeColors(ThemeUtils.getColorAttr(getContext(), androidx.biometric.R.attr.colorAccent));
            refreshLayout.setProgressBackgroundColorSchemeColor(ThemeUtils.getColorAttr(getContext(), R.attr.colorSurface));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull to refresh reloads the folder currently shown.
                    reload();
                }
            });

            contentScrollView = rootView.findViewById(R.id.nested_scroll_view);

            // The list layout pairs with a date format that includes the time, the grid layout
            // with a shorter date only; setViewMode keeps the same pairing.
            adapter = new FileListAdapter<>(getContext(), viewMode == LayoutStyle.LIST ? R.layout.item_list : R.layout.item_grid);
            adapter.setShowIcons(true);

            if (viewMode == LayoutStyle.LIST) {
                layoutManager = LayoutUtils.createLinearLayoutManager(getContext());
                adapter.setDateFormat("MMMM dd, hh:mm");
            } else {
                layoutManager = LayoutUtils.createGridLayoutManager(LayoutUtils.isLandscape(getContext()) ? 3 : 2);
                adapter.setDateFormat("MMMM dd");
            }

            recyclerView = rootView.findViewById(R.id.recycler_view);
            RecyclerView.ItemDecoration decoration = LayoutUtils.createSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.dp_0));
            recyclerView.addItemDecoration(decoration);
            // Keeps up to 128 off-screen item views ready, beyond the recycled pool.
            recyclerView.setItemViewCacheSize(128);
            recyclerView.setItemAnimator(LayoutUtils.createItemAnimator());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated, so each recreated view registers the receiver
        // only once.
        unregisterReceiverSafely(showExtensionsReceiver);
        // Because rootView is kept, the next onCreateView reuses these views, and clearing here
        // makes it start at the root with an empty list and no stale callbacks.
        folderCallbacks.clear();
        pathStack.clear();
        scrollPositions.clear();
        adapter.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("show_file_extensions");
        registerReceiverSafely(showExtensionsReceiver, filter);
    }

    /**
     * When the "show_file_extensions" broadcast arrives, the adapter redraws its items so file
     * names follow the new setting.
     */
    private BroadcastReceiver showExtensionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("show_file_extensions".equals(intent.getAction())) {
                adapter.refreshRange();
            }
        }
    };

    /**
     * Adds a callback to the folder callbacks.
     *
     * @param item the callback to add
     */
    public void setBrowserCallback(BrowserCallback item) {
        folderCallbacks.add(item);
    }

    /**
     * Sets the view mode of the list
     *
     * @param viewMode the view mode
     */
    public void setViewMode(int viewMode) {
        // Rebuilds the layout manager and item layout for the chosen mode; a value that is neither
        // LIST nor 1 keeps the current layout manager but still forces a relayout.
        if (viewMode == LayoutStyle.LIST) {
            layoutManager = LayoutUtils.createLinearLayoutManager(getContext());
            adapter.setLayoutId(R.layout.item_list);
            adapter.setDateFormat("MMMM dd, hh:mm");
        } else if (1 == viewMode) {
            layoutManager = LayoutUtils.createGridLayoutManager(LayoutUtils.isLandscape(getContext()) ? 3 : 2);
            adapter.setLayoutId(R.layout.item_grid);
            adapter.setDateFormat("MMMM dd");
        }
        recyclerView.setLayoutManager(layoutManager);
        // Holders inflated from the previous item layout must not be reused with the new layout
        // id.
        recyclerView.getRecycledViewPool().clear();
        recyclerView.requestLayout();
        ChangeTransform changeTransform = new ChangeTransform();
        // Animates items from their old positions into the new arrangement.
        TransitionManager.go(new Scene(recyclerView), changeTransform);
    }

    /**
     * Tells whether it is possible navigating to previous folder
     *
     * @return value indicating if the file view can go back
     */
    public boolean canNavigateUp() {
        // True only while at least one folder has been entered, i.e. the view is not at the root.
        return isAdded() && pathStack.size() > 0;
    }

    /**
     * Refreshes all the items in the list.
     */
    public abstract void reload();

    /**
     * Updates the background of the list.
     */
    public void updateBackground() {
        // The empty-state drawable is set, and faded in, only when it is not already the
        // background, so repeated reloads of an empty folder do not replay the fade.
        if (adapter.isEmpty()) {
            if (contentScrollView.getBackground() != background) {
                contentScrollView.setBackground(background);
                AnimationHelper.fadeInDrawables(background);
            }
        } else {
            contentScrollView.setBackground(defaultBackground);
        }
    }

    /**
     * Returns the background for the list.
     *
     * @param context the context
     * @return the background drawable
     */
    public abstract Drawable getBackgroundDrawable(Context context);

    /**
     * Updates the path view to reflect the new position of the user.
     */
    public void updatePathView() {
        // Builds a breadcrumb such as "/Docs/Notes" from the stack [Docs, Notes], with each name
        // clickable and the last one in the primary text colour; an empty stack shows just the
        // separator.
        final SpannableStringBuilder pathBuilder = new SpannableStringBuilder();
        if (pathStack.isEmpty()) {
            pathBuilder.append(File.separator);
        } else {
            for (int i = 0, size = pathStack.size(); i < size; i++) {
                final FileItem item = pathStack.elementAt(i);
                SpannableString span = new SpannableString(item.getName());
                span.setSpan(new PathSpan(item.getIdentifier(), new PathSpan.PathClickListener() {
                    @Override
                    public void onPathClick(View v, final String identifier) {
                        // Pops until the clicked folder is on top, e.g. clicking Docs in [Docs,
                        // Notes, Drafts] pops Drafts and Notes; if the identifier is not found the
                        // stack empties and reload shows the root.
                        while (pathStack.size() > 0) {
                            final FileItem item = pathStack.peek();
                            if (item.getIdentifier().equals(identifier)) {
                                break;
                            }
                            pathStack.pop();
                        }
                        reload();
                    }
                }), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only the last segment, the current folder, is highlighted.
                if (i == size - 1) {
                    span.setSpan(new ForegroundColorSpan(
                            ThemeUtils.getColorAttr(getContext(), R.attr.textColorPrimary)),
                            0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                pathBuilder.append(File.separator).append(span);
            }
        }
        pathView.setText(pathBuilder);
        // Posted so the new text has been measured; scrolling to the full width keeps the current
        // folder's name in view when the path is wider than the screen.
        pathView.post(new Runnable() {
            @Override
            public void run() {
                separatorView.setVisibility(View.VISIBLE);
                pathScrollView.setVisibility(View.VISIBLE);
                pathScrollView.smoothScrollTo(pathView.getWidth(), 0);
            }
        });
    }

    /**
     * Restores the scroll position for the given identifier.
     *
     * @param identifier the identifier representing scroll position
     */
    public void restoreScrollPosition(final String identifier) {
        // The scroll is posted so it runs after the reloaded content is laid out and tall enough
        // to scroll to; if the entry is gone by then, remove yields null and the exception is only
        // logged.
        if (scrollPositions.containsKey(identifier)) {
            contentScrollView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int[] position = scrollPositions.remove(identifier);
                        contentScrollView.scrollTo(position[0], position[1]);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
        }
    }

    /**
     * Lets the user pick an account to upload the given file(s) to.
     *
     * @param files the file(s) to upload.
     */
    public void uploadFiles(final FileItem<FileEntity>... files) {
        // Lists the saved accounts, showing the empty text when there are none; picking one closes
        // the dialog and continues with uploadToAccount for the same files.
        final AccountDialog dialog = new AccountDialog(getContext());
        BaseRecyclerAdapter<AccountEntity> accountAdapter = new AccountAdapter(getContext(), R.layout.item_cloud_account_without_card_view);
        accountAdapter.addAll(AccountRepository.loadAccounts());
        accountAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<AccountEntity>() {
            @Override
            public void onItemClick(View v, AccountEntity item) {
                dialog.dismiss();
                uploadToAccount(item, files);
            }
        });
        dialog.setTitle(getString(R.string.upload_to));
        dialog.setEmptyText(getString(R.string.no_cloud_accounts));
        dialog.setAdapter(accountAdapter);
        dialog.show();
    }

    /**
     * Uploads the given file(s) to an account.
     *
     * @param account the account to upload
     * @param files   the file(s) to upload
     */
    public void uploadToAccount(final AccountEntity account, final FileItem<FileEntity>... files) {
        final FileBrowser browser = new FileBrowser(getActivity());
        browser.setTitle(getString(R.string.upload_to));
        // The suggested name joins all file names with the semicolon string resource.
        browser.setDefaultName(BackupUtils.joinNames(getString(R.string.semicolon), files));
        // The browser lists folders through a service built for the chosen account, and its
        // current folder becomes the upload target.
        browser.setService(AccountFragmentFactory.create(getContext(), account));
        browser.setCallback(new DialogCallback<FileBrowser>() {
            @Override
            public void onCancel(FileBrowser dialog) {

            }

            @Override
            public void onConfirm(final FileBrowser browser) {
                // The upload runs off the main thread; onStart shows the loading dialog, and a
                // failure hides it and shows a short failure message.
                TaskRunner.execute(new BackgroundTask<UploadTask>() {
                    @Override
                    public UploadTask doInBackground() {
                        CloudService service = browser.getService();
                        String folderId = browser.getCurrentFolderId();
                        return new UploadTask(service, folderId, FileStore.obtainFiles(files)).run();
                    }
                }, new TaskCallback<UploadTask>() {
                    @Override
                    public void onFailure() {
                        hideLoadingDialog();
                        showMessageRes(R.string.failed);
                    }

                    @Override
                    public void onSuccess(UploadTask result) {
                        // After the upload returns, selection mode is left so the selected files
                        // are no longer marked.
                        if (adapter.isSelectionMode()) {
                            setSelectMode(false);
                        }
                        // If any file failed, the browser stays open and a result dialog reports
                        // the outcome; only when every file succeeded is the browser dismissed.
                        if (result.getFailedCount() > 0) {
                            hideLoadingDialog();
                            ResultDialog d = new ResultDialog(getActivity());
                            d.setUploader(result);
                            d.show();
                        } else {
                            completeProgress();
                            browser.dismiss();
                        }
                    }

                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }
                });
            }
        });
        browser.show();
    }

    public void setService(CloudService service) {
        this.service = service;
    }

    /**
     * Sets the selection mode of the file adapter.
     *
     * @param selectionMode true to enable, false to disable
     */
    public void setSelectMode(boolean selectionMode) {
        adapter.setSelectionMode(selectionMode);
        // Rebuilds the options menu so its actions match the new selection state.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Sets the sort type and sort order of the list.
     *
     * @param sortType  the type of the sort
     * @param sortOrder the order of the sort
     */
    public void setSort(SortType sortType, SortOrder sortOrder) {
        // Only stores the values; the items already shown are not reordered here.
        this.sortType = sortType;
        this.sortOrder = sortOrder;
    }


    public void selectAll() {
        adapter.setAllSelected(true);
    }

    public void updateSelection() {
        getActivity().invalidateOptionsMenu();
    }

    public boolean isSelecting() {
        // Before onCreateView the adapter does not exist yet, so this reports no selection.
        return adapter == null ? false : adapter.isSelectionMode();
    }

}
