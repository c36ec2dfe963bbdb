package com.ixlanix.writer.activity;

import com.ixlanix.writer.R;

import app.util.StorageFolders;

/**
 * Browses the Assets folder, where attached images are kept; the screen is ArchiveActivity's.
 */
public class AssetsActivity extends ArchiveActivity {

    @Override
    protected String getRootFolder() {
        return StorageFolders.getAssetsFolder();
    }

    @Override
    protected String getRootTitle() {
        return getString(R.string.assets);
    }
}
