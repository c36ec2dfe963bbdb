/*
 * Dismisses the confirmation dialog on either button; on confirm it reaches the drafts fragment
 * through the menu listener chain and deletes the draft the popup was opened for.
 */
package app.filebrowser;

import app.callback.DialogCallback;
import app.ui.ConfirmDialog;

class DeleteConfirmCallback extends DialogCallback<ConfirmDialog> {

    final DraftMenuItemListener menuListener;

    DeleteConfirmCallback(DraftMenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        dialog.dismiss();

    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.dismiss();
        menuListener.listener.fragment.deleteDraft(menuListener.entity);
    }
}
