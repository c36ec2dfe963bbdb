package dropbox;

import android.app.Activity;
import android.text.TextUtils;

import com.dropbox.core.android.Auth;
import com.ixlanix.writer.entity.AccountEntity;

import app.data.AccountRepository;
import app.widget.BaseModel;
import cloud.CloudService;

/**
 * Dropbox sign-in: runs Dropbox's OAuth flow (the SDK's Auth; on this machine a stand-in that
 * signs in at once) and stores the token it hands back as a new Dropbox account, then announces
 * the account ("add_cloud_account") so the Cloud tab lists it.
 */
public class DropboxAuth {

    public static void signIn(Activity activity) {
        Auth.startOAuth2Authentication(activity, "YOUR_DROPBOX_APP_KEY");
        String token = Auth.getOAuth2Token();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AccountEntity account = new AccountEntity(CloudService.TYPE_DROPBOX);
        account.setId(BaseModel.randomId());
        account.setAccountName(Auth.getUid());
        account.setAccessToken(token);
        account.setCreationDate(System.currentTimeMillis());
        AccountRepository.addSignedIn(activity.getApplicationContext(), account);
    }
}
