/*
 * Lists saved drafts from FileStore in pages of 30 and lets the user add, copy, share, delete,
 * import and export them. reload clears the adapter, resets pageOffset and loads page 0; each time
 * scrolling stops at the bottom, the next offset is appended. New drafts, from the add dialog or
 * an "add_draft" broadcast, go to the top of the list, and deletes confirmed in the per-item popup
 * come back through deleteDraft. After every change to the list, updateBackground shows a text
 * drawable if the list is empty. The view is inflated once and reused across view recreations.
 */
package app.filebrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.DraftEntity;

import java.util.List;

import app.ui.adapter.DraftAdapter;
import app.anim.AnimationHelper;
import app.callback.DialogCallback;
import app.data.FileStore;
import app.data.ThemeUtils;
import document.DraftsBackup;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.ui.TextInputDialog;
import app.util.DrawableUtils;
import app.util.LayoutUtils;
import app.widget.BaseFragment;
import app.widget.BaseModel;
import app.widget.BaseRecyclerAdapter;

public class DraftsFragment extends BaseFragment {

    /**
     * Passed to FileStore.loadDraftPage as the first argument, with 30 as the second. reload sets
     * it to 0 and each bottom stop raises it by one, so after a reload the first two bottom stops
     * request (1, 30) and then (2, 30).
     */
    private int pageOffset;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DraftAdapter draftAdapter;
    private View rootView;
    /**
     * Built in onAttach, which precedes onCreateView, so it exists before any load can call
     * updateBackground.
     */
    private Drawable emptyBackground;
    private FloatingActionButton addButton;
    /**
     * Registered per view in onViewCreated and dropped in onDestroyView. An intent needs both the
     * "add_draft" action and the "key_draft_entity" extra.
     */
    private BroadcastReceiver draftReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("add_draft".equals(intent.getAction()) &&
                    intent.hasExtra("key_draft_entity")) {
                DraftEntity draft = (DraftEntity) intent.getSerializableExtra("key_draft_entity");
                // Broadcast drafts go to the top and the list scrolls to show them.
                draftAdapter.insert(draft, 0);
                recyclerView.scrollToPosition(0);
                updateBackground();
            }
        }
    };

    /**
     * The identity check keeps repeated calls on an empty list from restarting the fade-in. A
     * non-empty list always gets the inherited defaultBackground.
     */
    private void updateBackground() {
        if (draftAdapter.isEmpty()) {
            if (recyclerView.getBackground() != emptyBackground) {
                recyclerView.setBackground(emptyBackground);
                AnimationHelper.fadeInDrawables(emptyBackground);
            }
        } else {
            recyclerView.setBackground(defaultBackground);
        }
    }

    /**
     * Input is capped at 32767 characters. Empty text only closes the dialog. Otherwise the draft
     * is saved with a random id and the current time, and once FileStore.persist returns it, it is
     * inserted at the top and scrolled into view. The dialog closes right away in both cases,
     * before the save finishes.
     */
    private void showAddDraftDialog() {
        final TextInputDialog addDialog = new TextInputDialog(getContext());
        addDialog.setTitleText(getString(R.string.add_draft));
        addDialog.setMaxLength(32767);
        addDialog.setCallback(new DialogCallback<TextInputDialog>() {
            @Override
            public void onCancel(TextInputDialog dialog) {
                //empty
            }

            @Override
            public void onConfirm(TextInputDialog dialog) {
                final Editable text = dialog.getInputText();
                if (!TextUtils.isEmpty(text)) {
                    TaskRunner.execute(new BackgroundTask<DraftEntity>() {
                        @Override
                        public DraftEntity doInBackground() {
                            DraftEntity entity = new DraftEntity(BaseModel.randomId());
                            entity.setText(String.valueOf(text));
                            entity.setCreationDate(System.currentTimeMillis());
                            return FileStore.persist(entity);
                        }
                    }, new TaskCallback<DraftEntity>() {
                        @Override
                        public void onStart() {
                            //empty
                        }

                        @Override
                        public void onSuccess(DraftEntity draft) {
                            draftAdapter.insert(draft, 0);
                            recyclerView.scrollToPosition(0);
                            updateBackground();
                        }

                        @Override
                        public void onFinish() {
                            //empty
                        }
                    });
                }
                dialog.dismiss();
            }
        });
        addDialog.show();
    }

    /**
     * Reached from DeleteConfirmCallback after the user confirms. The row is removed only after
     * FileStore.delete has returned, using the same entity that was passed in.
     */
    final void deleteDraft(final DraftEntity draft) {
        TaskRunner.execute(new BackgroundTask<DraftEntity>() {
            @Override
            public DraftEntity doInBackground() {
                FileStore.delete(draft);
                return draft;
            }
        }, new TaskCallback<DraftEntity>() {
            @Override
            public void onStart() {
                //empty
            }

            @Override
            public void onSuccess(DraftEntity draftEntity) {
                draftAdapter.remove(draftEntity);
                updateBackground();
            }

            @Override
            public void onFinish() {
                //empty
            }
        });
    }

    /**
     * Appends a page to whatever the adapter already holds; reload clears the adapter first, so a
     * fresh load starts from an empty list.
     */
    private void loadDrafts(final int offset) {
        TaskRunner.execute(new BackgroundTask<List<DraftEntity>>() {
            @Override
            public List<DraftEntity> doInBackground() {
                return FileStore.loadDraftPage(offset, 30);
            }
        }, new TaskCallback<List<DraftEntity>>() {
            @Override
            public void onStart() {
                //empty
            }

            @Override
            public void onSuccess(List<DraftEntity> drafts) {
                draftAdapter.addAll(drafts);
                updateBackground();
            }

            @Override
            public void onFinish() {
                //empty
            }
        });
    }

    /**
     * Shows the loading dialog from onStart to onFinish around DraftsBackup.importFile.
     */
    public void importFile(final Uri uri) {
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                // The result string is ignored by onSuccess, which rebuilds the list from page 0
                // so the imported drafts show.
                DraftsBackup.importFile(getContext(), uri);
                return getString(R.string.done);
            }
        }, new TaskCallback<String>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s) {
                reload();
            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Follows the same loading-dialog flow as importFile, and it also reloads from page 0 on
     * success.
     */
    public void exportFile(final Uri uri) {
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                DraftsBackup.exportFile(getContext(), uri);
                return getString(R.string.done);
            }
        }, new TaskCallback<String>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s) {
                reload();
            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Clearing before the load keeps page 0 from being appended after rows that are already shown.
     * Resetting pageOffset makes the next bottom stop ask for offset 1.
     */
    public void reload() {
        draftAdapter.clear();
        pageOffset = 0;
        loadDrafts(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pads 8dp on every side, with the inherited bottomInset added to the bottom edge.
        // recyclerView is already set because onCreateView ran first.
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_8);
        setPaddingIfChanged(recyclerView, padding, padding, padding, padding + bottomInset);

        reload();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        emptyBackground = DrawableUtils.createTextDrawable(context, getResources().getString(
                R.string.nothing_to_see_here), ThemeUtils.getColorAttr(context, R.attr.textColorTertiary));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_draft, container, false);

            // Top padding is the one the host gives through setTopPadding; inside the drawer it is 0, as
            // the drawer itself is padded below the status bar.
            rootView.setPaddingRelative(0, topPadding, 0, 0);

            refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
            refreshLayout.setColorSchemeColors(
                    ThemeUtils.getColorAttr(getContext(), androidx.biometric.R.attr.colorAccent));
            refreshLayout.setProgressBackgroundColorSchemeColor(
                    ThemeUtils.getColorAttr(getContext(), R.attr.colorSurface));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is turned off at once and does not track the reload; the list
                    // refills when the page load returns.
                    refreshLayout.setRefreshing(false);
                    reload();
                }
            });

            draftAdapter = new DraftAdapter(getContext(), R.layout.item_draft);
            draftAdapter.setChildLongClickListener(new BaseRecyclerAdapter.OnItemChildLongClickListener<DraftEntity>() {
                @Override
                public void onItemChildLongClick(View view, DraftEntity entity) {
                    // A long press on an item's child toggles that draft's expanded flag, and
                    // refreshRange then updates the rows so the change shows.
                    entity.setExpanded(!entity.isExpanded());
                    draftAdapter.refreshRange();
                }
            });
            // Child clicks open the copy, share and delete popup; the listener keeps this fragment
            // so that a confirmed delete can call deleteDraft.
            draftAdapter.setChildClickListener(new DraftItemMenuListener(this));

            recyclerView = rootView.findViewById(R.id.recycler_view);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Each time scrolling settles, all items are rebound, whether or not the
                        // list reached the bottom.
                        draftAdapter.notifyDataSetChanged();
                    }
                    // Load the next page once the list can't scroll further down
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        // Fires once a gesture when scrolling stops at the bottom. Every such
                        // gesture asks for the next page, even when the previous one came back
                        // empty.
                        loadDrafts(++pageOffset);
                    }
                }
            });
            recyclerView.addItemDecoration(
                    LayoutUtils.createSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.dp_4)));
            // Keeps up to 128 off-screen item views ready for reuse without rebinding.
            recyclerView.setItemViewCacheSize(128);
            recyclerView.setItemAnimator(LayoutUtils.createItemAnimator());
            recyclerView.setLayoutManager(LayoutUtils.createLinearLayoutManager(getContext()));
            recyclerView.setAdapter(draftAdapter);

            addButton = rootView.findViewById(R.id.fab);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddDraftDialog();
                }
            });
        } else {
            // Reuse the cached view; detach it from its previous parent first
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
        // Unregisters the receiver added in onViewCreated, so drafts broadcast while no view
        // exists are not inserted.
        unregisterReceiverSafely(draftReceiver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("add_draft");
        registerReceiverSafely(draftReceiver, filter);
    }
    
}
