/*
 * Options type with no fields, passed where the Google API client expects ApiOptions.
 */
package app.auth;

import com.google.android.gms.common.api.Api.ApiOptions;

public final class AuthOptions implements ApiOptions {
}
