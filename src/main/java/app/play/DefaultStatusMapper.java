/*
 * The status mapper that CallbackHelper uses for every task. Statuses that carry a resolution
 * become ResolvableApiException through StatusResults.
 */
package app.play;

import com.google.android.gms.common.api.ApiException;

import com.google.android.gms.common.api.Status;

final class DefaultStatusMapper implements CallbackHelper.StatusMapper {
  @Override
  public final ApiException toResult(Status status) {
    return StatusResults.fromStatus(status);
  }
}
