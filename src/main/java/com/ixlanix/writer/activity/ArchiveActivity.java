package com.ixlanix.writer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.util.List;

import app.util.DrawableUtils;
import app.util.LayoutUtils;
import app.util.StorageFolders;

/**
 * Browses the Archive folder: open a file in the preview, move or trash items. It is the Trash
 * screen over another folder; AssetsActivity and BrowseActivity are the same screen over theirs
 * (getRootFolder, getRootTitle).
 */
public class ArchiveActivity extends TrashActivity {

    @Override
    protected String getRootFolder() {
        return StorageFolders.getArchiveFolder();
    }

    @Override
    protected String getRootTitle() {
        return getString(R.string.archive);
    }

    @Override
    protected boolean isEditable() {
        return true;
    }

    @Override
    protected String getRemoveTitle() {
        return getString(R.string.move_to_trash);
    }

    @Override
    protected void removeItems(FileItem<FileEntity>... items) {
        trashItems(items);
    }

    @Override
    protected CharSequence getTitleForPath(String path) {
        return initialPath.equals(path) ? getRootTitle() : new File(path).getName();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        placeholderIcon = DrawableUtils.getEmptyBackgroundWithText(newBase, getResources().getString(R.string.nothing_to_see_here));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button empties the trash; it has no job on these screens.
        fab.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_archive, menu);
        LayoutUtils.setMenuIconsVisible(menu, true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        List selectedItems = fileAdapter.getSelectedItems();
        if (R.id.item_move_to_trash == item.getItemId() && selectedItems.size() > 0) {
            trashItems((FileItem[]) selectedItems.toArray(new FileItem[selectedItems.size()]));
        }
        return super.onOptionsItemSelected(item);
    }
}
