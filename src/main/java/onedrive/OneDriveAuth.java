package onedrive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixlanix.writer.entity.AccountEntity;
import com.microsoft.graph.extensions.GraphServiceClient;
import com.microsoft.graph.extensions.IGraphServiceClient;

import java.util.UUID;

import app.data.AccountRepository;
import app.util.Prefs;
import app.widget.BaseModel;
import cloud.CloudService;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;

/**
 * OneDrive sign-in and Graph clients. Microsoft's sign-in is not part of this build: signIn is a
 * stand-in that hands back a fresh token for the user STAND_IN_USER. The token is kept per account
 * id (not in the account record); the new account is saved and announced ("add_cloud_account") so
 * the Cloud tab lists it. Clients talk to the Graph service root in the setting
 * "key_onedrive_service_root" (Graph's own address by default).
 */
public class OneDriveAuth {

    public static final String STAND_IN_USER = "stand-in-user";

    private static final String TOKENS = "onedrive_tokens";

    public static void signIn(Activity activity) {
        final Context context = activity.getApplicationContext();
        final AccountEntity account = new AccountEntity(CloudService.TYPE_ONEDRIVE);
        account.setId(BaseModel.randomId());
        account.setAccountName(STAND_IN_USER);
        account.setCreationDate(System.currentTimeMillis());
        final String token = "stand-in-" + UUID.randomUUID();
        TaskRunner.execute(new BackgroundTask<AccountEntity>() {
            @Override
            public AccountEntity doInBackground() {
                context.getSharedPreferences(TOKENS, Context.MODE_PRIVATE).edit()
                        .putString(account.getId(), token).commit();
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

    /**
     * The token of the account with this id; null when it never signed in.
     */
    public static String getToken(Context context, String accountId) {
        return context.getSharedPreferences(TOKENS, Context.MODE_PRIVATE).getString(accountId, null);
    }

    public static IGraphServiceClient createClient(String token) {
        GraphServiceClient client = new GraphServiceClient(token);
        client.setServiceRoot(Prefs.getString("key_onedrive_service_root",
                "https://graph.microsoft.com/v1.0"));
        return client;
    }
}
