/*
 * A status listener that finishes a Task from a PendingResult. On success it fetches the result
 * and passes it through the converter into the completion source. On failure it hands the mapper's
 * exception to the completion source instead. CallbackHelper creates one per task and registers it
 * on the pending result.
 */
package app.play;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

final class ResultCallback implements PendingResult.StatusListener {
  private final PendingResult pendingResult;
  private final TaskCompletionSource completionSource;
  private final CallbackHelper.ResultConverter converter;
  private final CallbackHelper.StatusMapper mapper;

  ResultCallback(
          PendingResult pendingResult,
          TaskCompletionSource completionSource,
          CallbackHelper.ResultConverter converter,
          CallbackHelper.StatusMapper mapper) {
    this.pendingResult = pendingResult;
    this.completionSource = completionSource;
    this.converter = converter;
    this.mapper = mapper;
  }

  @Override
  public final void onComplete(Status status) {
    if (status.isSuccess()) {
      // The listener runs once the result has been set, so awaiting with a zero timeout returns
      // the result without blocking.
      Result result = pendingResult.await(0L, TimeUnit.MILLISECONDS);
      completionSource.setResult(converter.convert(result));
    } else {
      // The converter is not called on failure, and the task fails with the mapped ApiException.
      completionSource.setException(mapper.toResult(status));
    }
  }
}
