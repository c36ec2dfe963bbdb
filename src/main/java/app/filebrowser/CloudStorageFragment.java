/*
 * Shows the user's saved cloud accounts under sign-in buttons for Google Drive, Dropbox, OneDrive
 * and WebDAV, and opens a chosen account in a child browser fragment. Accounts reach the shared
 * accountAdapter in three ways: a background load from AccountRepository when the activity is
 * created, an "add_cloud_account" broadcast, and the WebDAV dialog. A long press removes an
 * account. Tapping an account hides the scroll view, points the single reused browserFragment at a
 * service built by AccountFragmentFactory, and commits it into fragment_container; handleBack and
 * showAccountList undo that. Several public methods act on browserFragment only while it is added.
 */
package app.filebrowser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlanix.writer.R;
import com.ixlanix.writer.common.SortOrder;
import com.ixlanix.writer.common.SortType;
import com.ixlanix.writer.entity.AccountEntity;

import java.util.List;

import app.ui.adapter.AccountAdapter;
import callback.BrowserCallback;
import app.callback.DialogCallback;
import cloud.AccountFragmentFactory;
import cloud.CloudService;
import app.data.AccountRepository;
import dropbox.DropboxAuth;
import googledrive.GoogleDriveAuth;
import onedrive.OneDriveAuth;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.ui.WebDavDialog;
import app.util.LayoutUtils;
import app.widget.BaseFragment;
import app.widget.BaseModel;
import app.widget.BaseRecyclerAdapter;

public class CloudStorageFragment extends BaseFragment {

    /**
     * Inflated once in the first onCreateView and never cleared, so the view fields below keep
     * pointing into the same tree when the fragment's view is recreated.
     */
    private View rootView;
    /**
     * The single adapter behind the account list. It is created in onCreateView, which runs before
     * onActivityCreated, so the account load and the receiver find it already set.
     */
    private AccountAdapter accountAdapter;
    private TextView googleDriveButton;
    private TextView dropboxButton;
    private TextView oneDriveButton;
    private TextView descriptionView;
    private TextView webDavButton;
    private RecyclerView recyclerView;
    private NestedScrollView scrollView;
    /**
     * Created once with the fragment and reused for every account, so setSort and
     * setBrowserCallback stay set across account switches. Only setService changes per account.
     */
    private CloudBrowserFragment browserFragment = new CloudBrowserFragment();
    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only acts while a view
     * exists. An intent needs both the action and the "key_account" extra. An account the adapter
     * already reports as contained is dropped, so a repeated broadcast does not add a second row.
     */
    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("add_cloud_account".equals(intent.getAction()) && intent.hasExtra("key_account")) {
                AccountEntity accountEntity = (AccountEntity) intent.getSerializableExtra("key_account");
                if (accountAdapter.contains(accountEntity)) {
                    return;
                }
                accountAdapter.add(accountEntity);
                updateEmptyText();
            }
        }
    };

    /**
     * Switches the header between the no-accounts text and the accounts label. Every path that
     * changes the adapter calls this afterwards, so the header matches the list.
     */
    private void updateEmptyText() {
        if (accountAdapter.isEmpty()) {
            descriptionView.setText(getString(R.string.no_cloud_accounts));
        } else {
            descriptionView.setText(getString(R.string.accounts));
        }
    }

    public CloudBrowserFragment getBrowserFragment() {
        return browserFragment;
    }

    /**
     * Hands a file Uri to the browser for upload; while the account list is showing, the Uri is
     * dropped without notice.
     */
    public void forwardUri(Uri uri) {
        if (browserFragment.isAdded()) {
            browserFragment.uploadFile(uri);
        }
    }

    public boolean isBrowserAdded() {
        return browserFragment.isAdded();
    }

    /**
     * Goes back from the browser to the account list. The removals are committed together with
     * commitNow, so the children are gone before the scroll view is shown and the menu and title
     * are refreshed. An empty child list skips the transaction.
     */
    public void showAccountList() {
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (!fragments.isEmpty()) {
            FragmentTransaction trans = fm.beginTransaction();
            for (Fragment f : fragments) {
                trans.remove(f);
            }
            trans.commitNow();
        }
        scrollView.setVisibility(View.VISIBLE);
        Activity activity = getActivity();
        activity.invalidateOptionsMenu();
        activity.setTitle(R.string.cloud_storage);
    }

    /**
     * The sort is stored on browserFragment even while it is detached, and because that instance
     * is reused, the stored values stay on the browser that the next account opens in. Only a
     * browser that is currently shown reloads at once.
     */
    public void applySort(SortType type, SortOrder order) {
        browserFragment.setSort(type, order);
        if (browserFragment.isAdded()) {
            browserFragment.reload();
        }
    }

    @Override
    public String getTitle() {
        // While browsing, the browser supplies the title; on the account list it is the fixed
        // cloud_storage string, the same one showAccountList sets on the activity.
        return browserFragment.isAdded() ? browserFragment.getTitle() : getString(R.string.cloud_storage);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads saved accounts through AccountRepository in the background task. onSuccess
        // replaces the adapter's whole content with the result and refreshes the header.
        TaskRunner.execute(new BackgroundTask<List<AccountEntity>>() {
            @Override
            public List<AccountEntity> doInBackground() {
                return AccountRepository.loadAccounts();
            }
        }, new TaskCallback<List<AccountEntity>>() {
            @Override
            public void onStart() {
                //empty
            }

            @Override
            public void onSuccess(List<AccountEntity> accounts) {
                accountAdapter.replaceAll(accounts);
                updateEmptyText();
            }

            @Override
            public void onFinish() {
                //empty
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and wires the view. Later calls after onDestroyView return
        // the same rootView, so the adapter, listeners and list contents are kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cloud, container, false);
            scrollView = rootView.findViewById(R.id.nested_scroll_view);
            descriptionView = rootView.findViewById(R.id.tv_description);

            googleDriveButton = rootView.findViewById(R.id.tv_sing_in_google_drive);
            googleDriveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each of the three provider buttons starts that provider's sign-in with the
                    // hosting activity; nothing here waits for a result.
                    GoogleDriveAuth.signIn(getActivity());
                }
            });

            dropboxButton = rootView.findViewById(R.id.tv_sing_in_dropbox);
            dropboxButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DropboxAuth.signIn(getActivity());
                }
            });

            oneDriveButton = rootView.findViewById(R.id.tv_sing_in_onedrive);
            oneDriveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OneDriveAuth.signIn(getActivity());
                }
            });

            webDavButton = rootView.findViewById(R.id.tv_webdav);
            webDavButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final WebDavDialog dialog = new WebDavDialog(getContext());
                    dialog.setCallback(new DialogCallback<WebDavDialog>() {
                        @Override
                        public void onCancel(WebDavDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(final WebDavDialog dialog) {
                            // The values are read once and captured as final for the background
                            // task. If any of URL, name or password is empty, the dialog stays
                            // open and focuses the first empty field; for example, a filled URL
                            // and name with a blank password keeps the dialog up.
                            final CharSequence url = dialog.getUrl();
                            final CharSequence name = dialog.getAccountName();
                            final CharSequence password = dialog.getPassword();
                            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)
                                    || TextUtils.isEmpty(password)) {
                                dialog.focusFirstEmptyField();
                                return;
                            }
                            TaskRunner.execute(new BackgroundTask<AccountEntity>() {
                                @Override
                                public AccountEntity doInBackground() {
                                    // Builds a WebDAV account with a fresh random id and the
                                    // current time as its creation date, and returns what
                                    // AccountRepository.save gives back. onSuccess adds that
                                    // returned entity, not the local one, to the list.
                                    AccountEntity accountEntity = new AccountEntity(CloudService.TYPE_WEBDAV);
                                    accountEntity.setId(BaseModel.randomId());
                                    accountEntity.setUrl(String.valueOf(url));
                                    accountEntity.setAccountName(String.valueOf(name));
                                    accountEntity.setPassword(String.valueOf(password));
                                    accountEntity.setCreationDate(System.currentTimeMillis());
                                    return AccountRepository.save(accountEntity);
                                }
                            }, new TaskCallback<AccountEntity>() {
                                @Override
                                public void onStart() {
                                    //empty
                                }

                                @Override
                                public void onSuccess(AccountEntity accountEntity) {
                                    // The dialog closes only here, after the save reports success,
                                    // so it stays open while the save runs.
                                    dialog.dismiss();
                                    accountAdapter.add(accountEntity);
                                    updateEmptyText();
                                }

                                @Override
                                public void onFinish() {
                                    //empty
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            });

            accountAdapter = new AccountAdapter(getContext(), R.layout.item_cloud_account);
            accountAdapter.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.item_radius));
            accountAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<AccountEntity>() {
                @Override
                public void onItemClick(View view, AccountEntity account) {
                    // Switches to browsing by hiding the account list and showing the container.
                    // setService runs before commitNow, so the browser already holds the chosen
                    // account's service when the synchronous transaction attaches it.
                    scrollView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
                    browserFragment.setService(AccountFragmentFactory.create(getContext(), account));
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, browserFragment).commitNow();
                    // Rebuilds the options menu so it reflects the browser instead of the account
                    // list.
                    getActivity().invalidateOptionsMenu();
                }
            });
            accountAdapter.setLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener<AccountEntity>() {
                @Override
                public void onItemLongClick(View view, final AccountEntity account) {
                    // The popup is anchored to the bottom of the row's account text and holds a
                    // single remove entry; clicking it deletes the account.
                    PopupMenu menu = new PopupMenu(view.getContext(),
                            view.findViewById(R.id.tv_account), Gravity.BOTTOM);
                    menu.getMenu().add(0, 0, 0, getString(R.string.remove));
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Deletes through AccountRepository in the background. onSuccess then
                            // removes the same entity from the adapter, so the row only disappears
                            // after the delete call has returned. Returning true marks the menu
                            // click handled.
                            TaskRunner.execute(new BackgroundTask<AccountEntity>() {
                                @Override
                                public AccountEntity doInBackground() {
                                    AccountRepository.delete(account);
                                    return account;
                                }
                            }, new TaskCallback<AccountEntity>() {
                                @Override
                                public void onStart() {
                                    //empty
                                }

                                @Override
                                public void onSuccess(AccountEntity account) {
                                    accountAdapter.remove(account);
                                    updateEmptyText();
                                }

                                @Override
                                public void onFinish() {
                                    //empty
                                }
                            });
                            return true;
                        }
                    });
                    menu.show();
                }
            });

            // The list gets a 4dp spacing decoration, a linear layout manager and the shared item
            // animator from LayoutUtils.
            recyclerView = rootView.findViewById(R.id.recycler_view);
            recyclerView.addItemDecoration(
                    LayoutUtils.createSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.dp_4)));
            recyclerView.setLayoutManager(LayoutUtils.createLinearLayoutManager(getContext()));
            recyclerView.setItemAnimator(LayoutUtils.createItemAnimator());
            recyclerView.setAdapter(accountAdapter);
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
        // Pairs with the registration in onViewCreated, giving one registration per view lifetime.
        unregisterReceiverSafely(accountReceiver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerReceiverSafely(accountReceiver, new IntentFilter("add_cloud_account"));
    }

    /**
     * Set directly on the shared browserFragment, so it applies to every account opened later,
     * even when called before any account has been opened.
     */
    public void setBrowserCallback(BrowserCallback callback) {
        browserFragment.setBrowserCallback(callback);
    }

    /**
     * Changes the browser's view mode only while it is shown; calls made on the account list are
     * ignored and not remembered.
     */
    public void setBrowserPage(int page) {
        if (browserFragment.isAdded()) {
            browserFragment.setViewMode(page);
        }
    }

    /**
     * Back first walks up inside the browser; only when it cannot go further up is the browser
     * removed and the account list shown.
     */
    public void handleBack() {
        if (browserFragment.canNavigateUp()) {
            browserFragment.goBack();
        } else {
            showAccountList();
        }
    }
    
}
