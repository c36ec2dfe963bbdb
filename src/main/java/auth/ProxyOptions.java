package auth;

import api.ServiceApi;

/**
 * Empty options type; ProxyClientFactory casts its options argument to this class.
 */
public final class ProxyOptions implements ServiceApi.Options {
    // carries no settings
}
