package auth;

import app.auth.AuthOptions;
import app.auth.AuthServiceClient;

import com.google.android.gms.common.api.Api;

public final class AuthProxy {
    private static final Api.ClientKey<AuthServiceClient> clientKey = new Api.ClientKey<AuthServiceClient>();
    private static final Api.AbstractClientBuilder<AuthServiceClient, ProxyOptions> clientBuilder = new ProxyClientFactory();
    /**
     * Fields initialize in declaration order; clientBuilder and clientKey must stay above this line or
     * they are still null here.
     */
    public static final Api<ProxyOptions> proxyApi = new Api<ProxyOptions>("Auth.PROXY_API", AuthProxy.clientBuilder, AuthProxy.clientKey);
    public static final Api.ApiOptions proxy = new AuthOptions();

}
