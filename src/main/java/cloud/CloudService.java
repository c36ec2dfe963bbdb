package cloud;

import android.content.Context;
import android.text.TextUtils;

import com.ixlanix.writer.entity.AccountEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.util.List;

/**
 * Base of the storages in storage/*: the files of one account on one service, addressed by the
 * service's own identifiers, with "rootFolder" (or an empty id) standing for the top folder.
 * init connects the account; every other call needs it to have run (isConnected).
 *
 * @param <T> the service's own record of a file, kept as the items' resource
 */
public abstract class CloudService<T> {

    /**
     * Account types, as stored in AccountEntity.type and as the items' drive type.
     */
    public static final int TYPE_DROPBOX = 1;
    public static final int TYPE_GOOGLE_DRIVE = 2;
    public static final int TYPE_ONEDRIVE = 3;
    public static final int TYPE_WEBDAV = 4;

    protected AccountEntity account;
    protected int driveType;
    protected boolean connected;

    /**
     * The service's name for an account type; empty for an unknown type.
     */
    public static String getServiceName(int type) {
        switch (type) {
            case TYPE_DROPBOX:
                return "Dropbox";
            case TYPE_GOOGLE_DRIVE:
                return "Google Drive";
            case TYPE_ONEDRIVE:
                return "OneDrive";
            case TYPE_WEBDAV:
                return "WebDAV";
            default:
                return "";
        }
    }

    public AccountEntity getAccount() {
        return account;
    }

    public String getAccountName() {
        return account.getAccountName();
    }

    /**
     * The service's name, from the account type, so it is known before init runs.
     */
    public String getTitle() {
        return getServiceName(account.getType());
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Drive type written into every listed item.
     */
    public void setDriveType(int driveType) {
        this.driveType = driveType;
    }

    /**
     * Whether a listed entry is shown: hidden entries (a name starting with a dot), folders and
     * files alike, are left out.
     */
    protected boolean include(boolean isFolder, String name) {
        return !TextUtils.isEmpty(name) && !name.startsWith(".");
    }

    /**
     * Connects the account (builds the service's client from the stored credentials) and sets
     * connected when that worked.
     */
    public abstract void init(Context context) throws Exception;

    public abstract List<FileItem<T>> listFiles(String folder) throws Exception;

    /**
     * Uploads one file into the parent folder and returns the new file's identifier.
     */
    public abstract String uploadFile(String parent, String mimeType, File source) throws Exception;

    /**
     * Uploads a file or a whole folder tree into the parent folder.
     */
    public abstract void upload(String parent, File source, String mimeType) throws Exception;

    /**
     * Creates a folder in the parent folder and returns its identifier.
     */
    public abstract String createFolder(String parent, String name) throws Exception;

    public abstract void deleteFile(String identifier) throws Exception;

    public abstract void downloadFile(String identifier, File target) throws Exception;

    /**
     * Gives the item a new name in the same folder.
     */
    public abstract void renameFile(String identifier, String name) throws Exception;
}
