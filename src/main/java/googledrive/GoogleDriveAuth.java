package googledrive;

import android.app.Activity;

import com.ixlanix.writer.entity.AccountEntity;

import app.data.AccountRepository;
import app.widget.BaseModel;
import cloud.CloudService;

/**
 * Google Drive sign-in. Google's sign-in is not part of this build: this stand-in hands back the
 * fixed account STAND_IN_ACCOUNT, stores it as a new Google Drive account (the storage uses its
 * name as the Google account) and announces it ("add_cloud_account") so the Cloud tab lists it.
 */
public class GoogleDriveAuth {

    public static final String STAND_IN_ACCOUNT = "writer@localhost";

    public static void signIn(Activity activity) {
        AccountEntity account = new AccountEntity(CloudService.TYPE_GOOGLE_DRIVE);
        account.setId(BaseModel.randomId());
        account.setAccountName(STAND_IN_ACCOUNT);
        account.setEmail(STAND_IN_ACCOUNT);
        account.setCreationDate(System.currentTimeMillis());
        AccountRepository.addSignedIn(activity.getApplicationContext(), account);
    }
}
