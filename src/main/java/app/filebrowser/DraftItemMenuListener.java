/*
 * Opens a popup for a click on a draft item's child, anchored at the END edge of that item's
 * tv_content view, with copy, share and delete entries. Each click builds a new
 * DraftMenuItemListener that carries the clicked draft.
 */
package app.filebrowser;

import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.DraftEntity;

import app.widget.BaseRecyclerAdapter;

class DraftItemMenuListener implements BaseRecyclerAdapter.OnItemChildClickListener<DraftEntity> {

    final DraftsFragment fragment;

    DraftItemMenuListener(DraftsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChildClick(View view, final DraftEntity entity) {
        PopupMenu menu = new PopupMenu(fragment.getContext(), view.findViewById(R.id.tv_content),
                Gravity.END);
        Menu items = menu.getMenu();
        // The entries get ids 0 to 2, but the item handler matches on titles, not ids.
        items.add(0, 0, 0, fragment.getString(R.string.copy));
        items.add(0, 1, 0, fragment.getString(R.string.share));
        items.add(0, 2, 0, fragment.getString(R.string.delete));
        menu.setOnMenuItemClickListener(new DraftMenuItemListener(this, entity));
        menu.show();
    }
}
