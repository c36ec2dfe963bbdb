package googledrive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.ixlanix.writer.entity.AccountEntity;

import app.data.AccountRepository;
import app.widget.BaseModel;
import cloud.CloudService;

/**
 * Google Drive sign-in. Google's sign-in is not part of this build: this stand-in hands back the
 * fixed account STAND_IN_ACCOUNT, puts it on the device as a Google account (as a real sign-in
 * leaves it, for the token service to find), stores it as a new Google Drive account (the storage
 * uses its name as the Google account) and announces it ("add_cloud_account") so the Cloud tab
 * lists it.
 */
public class GoogleDriveAuth {

    public static final String STAND_IN_ACCOUNT = "writer@localhost";

    public static void signIn(Activity activity) {
        AccountManager.get(activity).addAccountExplicitly(
                new Account(STAND_IN_ACCOUNT, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE), null, null);
        AccountEntity account = new AccountEntity(CloudService.TYPE_GOOGLE_DRIVE);
        account.setId(BaseModel.randomId());
        account.setAccountName(STAND_IN_ACCOUNT);
        account.setEmail(STAND_IN_ACCOUNT);
        account.setCreationDate(System.currentTimeMillis());
        AccountRepository.addSignedIn(activity.getApplicationContext(), account);
    }
}
