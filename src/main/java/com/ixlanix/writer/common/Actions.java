/*
 * String actions for intents broadcast between screens; of these, FileActivity sends only
 * ITEM_REMOVED and REFRESH, and it listens only for ITEM_REMOVED.
 */
package com.ixlanix.writer.common;

public class Actions
{
    public static final String ITEM_ARCHIVED = "item_archived";
    public static final String ITEM_OPENED = "item_opened";
    public static final String ITEM_MOVED = "item_moved";
    /**
     * Sent once for each item that is deleted, moved or trashed, with the item itself under
     * key_file_item.
     */
    public static final String ITEM_REMOVED = "item_removed";
    public static final String ITEM_RENAMED = "item_renamed";
    public static final String ITEM_TRASHED = "item_trashed";
    public static final String ITEM_UPDATED = "item_updated";
    public static final String ADD_DRAFT = "add_draft";
    public static final String SHOW_FILE_EXTENSIONS = "show_file_extensions";
    public static final String ADD_CLOUD_ACCOUNT = "add_cloud_account";
    public static final String SHOW_IN_FOLDER = "show_in_folder";
    public static final String REFRESH = "refresh";
}
