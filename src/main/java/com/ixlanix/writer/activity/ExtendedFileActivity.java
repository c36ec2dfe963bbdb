package com.ixlanix.writer.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixlanix.writer.R;
import com.ixlanix.writer.base.ExtendedActivity;
import com.ixlanix.writer.entity.AccountEntity;

import java.io.File;

import app.anim.AnimationHelper;
import cloud.AccountFragmentFactory;
import cloud.CloudService;
import app.callback.DialogCallback;
import app.data.AccountRepository;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.ui.AccountDialog;
import app.ui.FileBrowser;
import app.ui.ResultDialog;
import app.ui.adapter.AccountAdapter;
import upload.UploadTask;
import app.widget.BaseRecyclerAdapter;

/**
 * Adds uploading of files to cloud accounts.
 */
public class ExtendedFileActivity extends ExtendedActivity {

    /* Shows the drawable (the empty-list placeholder) as the view's background, or none */
    protected void applyBackground(Drawable drawable, boolean show, View view) {
        // Only re-set the drawable when it differs from the current background, so repeated
        // calls don't restart the fade-in animation.
        if (show) {
            if (view.getBackground() != drawable) {
                view.setBackground(drawable);
                AnimationHelper.fadeInDrawables(drawable);
            }
        } else {
            // Otherwise the view always gets the shared transparent background, whatever
            // drawable was passed.
            view.setBackground(transparentBackground);
        }
    }

    /**
     * Shows a dialog with list of all cloud accounts.
     * When an account is selected, a file browser dialog will be shown.
     * Then upload the file to the specified destination in the cloud.
     */
    public void showUploadDialog(final File file) {
        final AccountDialog dialog = new AccountDialog(this);

        // Setup adapter
        BaseRecyclerAdapter<AccountEntity> accountAdapter = new AccountAdapter(this,
                R.layout.item_cloud_account_without_card_view);
        // Accounts are loaded once, when the dialog opens; accounts added later appear only the
        // next time it is shown.
        accountAdapter.addAll(AccountRepository.loadAccounts());
        accountAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<AccountEntity>() {
            @Override
            public void onItemClick(View view, AccountEntity account) {
                // Close the account list first so only the folder browser stays on screen.
                dialog.dismiss();
                uploadToAccount(account, file);
            }
        });

        dialog.setTitle(getString(R.string.upload_to));
        // String resource passed as the dialog's background key; it names the case where no cloud
        // accounts are listed.
        dialog.setEmptyText(getString(R.string.no_cloud_accounts));
        dialog.setAdapter(accountAdapter);
        dialog.show();
    }

    /**
     * A destination can be any folder in the cloud account.
     * Uploads the file to a folder.
     */
    public void uploadToAccount(AccountEntity account, final File file) {
        final FileBrowser browser = new FileBrowser(this);
        browser.setTitle(getString(R.string.upload_to));
        browser.setDefaultName(file.getName());
        // The browser lists folders of the chosen account, so each account gets its own service
        // instance.
        browser.setService(AccountFragmentFactory.create(this, account));
        browser.setCallback(new DialogCallback<FileBrowser>() {
            @Override
            public void onConfirm(final FileBrowser browser) {
                // Background thread.
                // Perform the upload.
                TaskRunner.execute(new BackgroundTask<UploadTask>() {
                    @Override
                    public UploadTask doInBackground() {
                        // The service and folder are read when the user confirms, so the upload
                        // goes to the folder being browsed at that moment, not the one first
                        // opened.
                        CloudService cloudService = browser.getService();
                        String currentFolderId = browser.getCurrentFolderId();
                        return new UploadTask(cloudService, currentFolderId, file).run();
                    }
                }, new TaskCallback<UploadTask>() {
                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(UploadTask result) {
                        // Any failed upload shows the result dialog with the task's errors; the
                        // folder is reloaded only when every upload succeeded, so the new file
                        // appears in the list.
                        if (result.getFailedCount() > 0) {
                            dismissProgress();
                            ResultDialog resultDialog = new ResultDialog(getActivity());
                            resultDialog.setUploader(result);
                            resultDialog.show();
                        } else {
                            hideProgress();
                            browser.reloadFolder();  // Reload the folder with the new file
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }

            @Override
            public void onCancel(FileBrowser dialog) {

            }
        });
        browser.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
