package app.auth;

import app.options.ApiOptions;

/**
 * Carries no options; an empty value where ApiOptions are required.
 */
public final class AuthOptions implements ApiOptions {
}
