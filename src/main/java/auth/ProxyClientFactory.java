package auth;

import android.content.Context;
import android.os.Looper;

import api.ApiConnection;
import api.ServiceApi;
import app.auth.AuthServiceClient;
import app.play.ClientSettings;

final class ProxyClientFactory extends ServiceApi.ClientFactory {
    @Override
    public final ServiceApi.Client createClient(Context context, Looper looper, ClientSettings clientSettings, Object object, ApiConnection.ConnectionCallback callback, ApiConnection.ConnectionWatcher watcher) {
        // The options must be a ProxyOptions or null; any other type throws ClassCastException at
        // this cast.
        return new AuthServiceClient(context, looper, clientSettings, (ProxyOptions) object, callback, watcher);
    }
}
