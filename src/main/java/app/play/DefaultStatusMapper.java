package app.play;

import app.api.StatusException;

import com.google.android.gms.common.api.Status;

final class DefaultStatusMapper implements CallbackHelper.StatusMapper {
  @Override
  public final StatusException toResult(Status status) {
    // Same conversion as StatusResults.fromStatus.
    return StatusResults.fromStatus(status);
  }
}
