/*
 * Handles a choice from a draft's popup menu by comparing the item title with the copy, share and
 * delete strings. Copy puts the draft text on the clipboard and vibrates, share hands the text to
 * IntentLauncher, and delete only opens a confirmation dialog whose DeleteConfirmCallback performs
 * the deletion.
 */
package app.filebrowser;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.DraftEntity;

import app.ui.ConfirmDialog;
import app.util.AppInfo;
import app.util.ClipboardUtils;
import app.util.IntentLauncher;

class DraftMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final DraftItemMenuListener listener;
    final DraftEntity entity;

    DraftMenuItemListener(DraftItemMenuListener listener, DraftEntity entity) {
        this.listener = listener;
        this.entity = entity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Matching is by title text, so a title equal to none of the three strings does nothing.
        if (listener.fragment.getString(R.string.copy).equals(item.getTitle())) {
            ClipboardUtils.copyToClipboard(listener.fragment.getContext(), entity.getText());
            AppInfo.vibrate(50L);
        } else if (listener.fragment.getString(R.string.share).equals(item.getTitle())) {
            IntentLauncher.shareText(listener.fragment.getContext(), entity.getText());
        } else if (listener.fragment.getString(R.string.delete).equals(item.getTitle())) {
            final ConfirmDialog dialog = new ConfirmDialog(listener.fragment.getActivity());
            dialog.setTitleText(listener.fragment.getString(R.string.permanently_delete));
            dialog.setMessage(listener.fragment.getString(R.string.hint_delete_draft));
            dialog.setPositiveText(listener.fragment.getString(R.string.delete));
            dialog.setCallback(new DeleteConfirmCallback(this));
            dialog.show();
        }
        // Returns true for every item, so every click counts as handled.
        return true;
    }
}
