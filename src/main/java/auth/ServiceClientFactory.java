package auth;

import android.content.Context;
import android.os.Looper;

import api.ApiConnection;
import api.ServiceApi;
import app.play.ClientSettings;
import service.ServiceClient;

final class ServiceClientFactory extends ServiceApi.ClientFactory {
    @Override
    public final ServiceApi.Client createClient(Context context, Looper looper, ClientSettings clientSettings, Object object, ApiConnection.ConnectionCallback callback, ApiConnection.ConnectionWatcher watcher) {
        // The options must be an AuthConfig.ServiceOptions or null; any other type throws
        // ClassCastException at this cast.
        return new ServiceClient(context, looper, clientSettings, (AuthConfig.ServiceOptions) object, callback, watcher);
    }
}
