/*
 * The converter used by toVoidTask. It ignores the result and always yields null.
 */
package app.play;

import com.google.android.gms.common.api.Result;

final class NullResultConverter implements CallbackHelper.ResultConverter {
  @Override
  public final Object convert(Result pendingResult) {
    return null;
  }
}
