package app.play;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Caches Play services availability error codes, keyed by the version a client requires.
 */
public class ErrorCodeCache {

  private final SparseIntArray cache = new SparseIntArray();
  private com.google.android.gms.common.GoogleApiAvailabilityLight apiAvailability;

  public ErrorCodeCache(@NonNull com.google.android.gms.common.GoogleApiAvailabilityLight apiAvailability) {
    Preconditions.checkNotNull(apiAvailability);
    this.apiAvailability = apiAvailability;
  }

  /** Clears the cache. */
  public void clear() {
    cache.clear();
  }

  public int getErrorCode(@NonNull Context context, @NonNull Api.Client client) {
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(client);

    // A client that does not need Play services gets 0, meaning success, and is not cached.
    if (!client.requiresGooglePlayServices()) {
      // Clients that don't need Play services always succeed.
      return 0;
    }
    int minApkVersion = client.getMinApkVersion();
    // -1 marks "not cached", so a real error code of -1 would never be served from the cache.
    int errorCode = cache.get(minApkVersion, -1);
    if (errorCode != -1) {
      return errorCode;
    }
    // A higher version already known to be available covers this one too.
    for (int i = 0; i < cache.size(); i++) {
      int cachedVersion = cache.keyAt(i);
      // A required version lower than one already found available (code 0) is taken as available
      // too.
      if (cachedVersion > minApkVersion && cache.get(cachedVersion) == 0) {
        errorCode = 0;
        break;
      }
    }

    // Not covered by the cache: ask Play services.
    if (errorCode == -1) {
      errorCode = apiAvailability.isGooglePlayServicesAvailable(context, minApkVersion);
    }
    // Every result, success or error, is cached under the required version until clear() is
    // called.
    cache.put(minApkVersion, errorCode);
    return errorCode;
  }
}
