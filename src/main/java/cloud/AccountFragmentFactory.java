package cloud;

import android.content.Context;

import com.ixlanix.writer.entity.AccountEntity;

import storage.DropboxStorage;
import storage.GoogleDriveStorage;
import storage.OneDriveStorage;
import storage.WebDavAccessor;

/**
 * Makes the storage for a cloud account, picked by the account's type. The storage is not yet
 * connected: its init runs on the first listing or upload.
 */
public class AccountFragmentFactory {

    public static CloudService create(Context context, AccountEntity account) {
        switch (account.getType()) {
            case CloudService.TYPE_DROPBOX:
                return new DropboxStorage(account);
            case CloudService.TYPE_GOOGLE_DRIVE:
                return new GoogleDriveStorage(account);
            case CloudService.TYPE_ONEDRIVE:
                return new OneDriveStorage(account);
            case CloudService.TYPE_WEBDAV:
                return new WebDavAccessor(account);
            default:
                throw new IllegalArgumentException("Unknown account type " + account.getType());
        }
    }
}
