package onedrive;

import android.app.Activity;
import android.content.Context;

import com.ixlanix.writer.entity.AccountEntity;
import com.microsoft.graph.extensions.GraphServiceClient;
import com.microsoft.graph.extensions.IGraphServiceClient;

import java.util.UUID;

import app.data.AccountRepository;
import app.util.Prefs;
import app.widget.BaseModel;
import cloud.CloudService;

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
        AccountEntity account = new AccountEntity(CloudService.TYPE_ONEDRIVE);
        account.setId(BaseModel.randomId());
        account.setAccountName(STAND_IN_USER);
        account.setCreationDate(System.currentTimeMillis());
        // the token is kept before the account is announced (apply updates the preferences at once)
        context.getSharedPreferences(TOKENS, Context.MODE_PRIVATE).edit()
                .putString(account.getId(), "stand-in-" + UUID.randomUUID()).apply();
        AccountRepository.addSignedIn(context, account);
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
