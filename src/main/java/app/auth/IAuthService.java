package app.auth;

import android.os.IInterface;

/**
 * Marker type that AuthServiceClient.createServiceInterface returns for in-process binders;
 * remote binders are wrapped in AuthServiceProxy.
 */
public interface IAuthService extends IInterface {
}
