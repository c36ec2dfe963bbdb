package auth;

import com.google.android.gms.common.api.Api;

/**
 * Empty options type; ProxyClientFactory casts its options argument to this class.
 */
public final class ProxyOptions implements Api.ApiOptions {
    // carries no settings
}
