package dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dropbox.core.android.Auth;
import com.ixlanix.writer.entity.AccountEntity;

import app.data.AccountRepository;
import app.widget.BaseModel;
import cloud.CloudService;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;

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
        final AccountEntity account = new AccountEntity(CloudService.TYPE_DROPBOX);
        account.setId(BaseModel.randomId());
        account.setAccountName(Auth.getUid());
        account.setAccessToken(token);
        account.setCreationDate(System.currentTimeMillis());
        final Context context = activity.getApplicationContext();
        TaskRunner.execute(new BackgroundTask<AccountEntity>() {
            @Override
            public AccountEntity doInBackground() {
                return AccountRepository.save(account);
            }
        }, new TaskCallback<AccountEntity>() {
            @Override
            public void onSuccess(AccountEntity saved) {
                Intent intent = new Intent("add_cloud_account");
                intent.putExtra("key_account", saved);
                // Only this app hears it: the account carries its token.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        });
    }
}
