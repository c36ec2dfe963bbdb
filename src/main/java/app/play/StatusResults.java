package app.play;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;

import com.google.android.gms.common.api.Status;

/** Convenience class for converting a {@code Status} to an {@code ApiException}. */
public class StatusResults {
  @NonNull
  public static ApiException fromStatus(@NonNull Status status) {
    // A status with a resolution becomes a ResolvableApiException so callers can start the
    // fix-up flow.
    if (status.hasResolution()) {
      return new ResolvableApiException(status);
    }
    return new ApiException(status);
  }
}
