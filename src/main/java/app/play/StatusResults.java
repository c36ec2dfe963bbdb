package app.play;

import androidx.annotation.NonNull;

import app.api.ResolvableStatusException;
import app.api.StatusException;

import com.google.android.gms.common.api.Status;

/** Convenience class for converting a {@code Status} to a {@code StatusException}. */
public class StatusResults {
  @NonNull
  public static StatusException fromStatus(@NonNull Status status) {
    // A status with a resolution becomes a ResolvableStatusException so callers can start the
    // fix-up flow.
    if (status.hasResolution()) {
      return new ResolvableStatusException(status);
    }
    return new StatusException(status);
  }
}
