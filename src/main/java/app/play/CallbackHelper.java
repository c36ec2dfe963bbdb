package app.play;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.Status;

public class CallbackHelper {
  private static final StatusMapper DEFAULT_MAPPER = new DefaultStatusMapper();

  /**
   * Converts a PendingResult into a Task.
   * @param pendingResult The pending result from a GMS call.
   * @param resultConverter A {@link ResultConverter} to transform the pendingResult result into
   *        the {@link Task} result
   * @return The Task.
   */
  @SuppressWarnings("unchecked")
  public static <R extends Result, T> Task<T> toResultTask(
          PendingResult<R> pendingResult,
          ResultConverter<R, T> resultConverter) {
    // Every task uses the default mapper, so failed statuses become ApiException or its
    // resolvable kind.
    StatusMapper statusMapper = DEFAULT_MAPPER;
    final TaskCompletionSource<T> completionSource = new TaskCompletionSource<>();

    // The task completes only through this listener; nothing here completes it directly.
    pendingResult.addStatusListener(
            new ResultCallback(pendingResult, completionSource, resultConverter, statusMapper));

    return completionSource.getTask();
  }

  /**
   * Converts a PendingResult into a Task. This can be used for any PendingResults that return
   * a void.
   *
   * @param pendingResult The pending result from a GMS call.
   * @return The Task.
   */
  public static <R extends Result> Task<Void> toVoidTask(PendingResult<R> pendingResult) {
    // The task result is always null.
    return toResultTask(pendingResult, new NullResultConverter());
  }

  /** Interface for mapping a PendingResult into a Task result. */
  public interface ResultConverter<R extends Result, T> {
    /** Returns the Task result based on the PendingResult value. */
    public T convert(R pendingResult);
  }

  /** Interface for mapping a PendingResult's status into a Task exception. */
  public interface StatusMapper {
    /** Returns an exception based on the status. */
    public ApiException toResult(Status status);
  }
}
