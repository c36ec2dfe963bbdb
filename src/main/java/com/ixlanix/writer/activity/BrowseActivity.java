package com.ixlanix.writer.activity;

import com.ixlanix.writer.R;

import app.util.StorageFolders;

/**
 * "All files": browses the whole storage root (Documents, Archive, Assets and Trash side by side);
 * the screen is ArchiveActivity's.
 */
public class BrowseActivity extends ArchiveActivity {

    @Override
    protected String getRootFolder() {
        return StorageFolders.getRootFolder();
    }

    @Override
    protected String getRootTitle() {
        return getString(R.string.all_files);
    }
}
