package auth;

import api.ServiceApi;
import app.auth.AuthOptions;
import app.auth.AuthServiceClient;
import proxy.ProxyAccess;

public final class AuthProxy {
    private static final ServiceApi.ClientKey<AuthServiceClient> clientKey = new ServiceApi.ClientKey<AuthServiceClient>();
    private static final ServiceApi.ClientFactory<AuthServiceClient, ProxyOptions> client = new ProxyClientFactory();
    /**
     * Fields initialize in declaration order; client and clientKey must stay above this line or
     * they are still null here.
     */
    public static final ServiceApi<ProxyOptions> proxyApi = new ServiceApi<ProxyOptions>("Auth.PROXY_API", AuthProxy.client, AuthProxy.clientKey);
    public static final ProxyAccess proxy = new AuthOptions();

}
