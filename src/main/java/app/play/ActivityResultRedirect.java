/*
 * A dialog action that starts the stored intent from an activity for a result under the request
 * code. With a null intent, a click only dismisses the dialog.
 */
package app.play;

import android.app.Activity;
import android.content.Intent;

final class ActivityResultRedirect extends DialogRedirect {
  private final Intent intent;
  private final Activity activity;
  private final int requestCode;

  ActivityResultRedirect(Intent intent, Activity activity, int requestCode) {
    this.intent = intent;
    this.activity = activity;
    this.requestCode = requestCode;
  }

  @Override
  public final void redirect() {
    if (intent != null) {
      activity.startActivityForResult(intent, requestCode);
    }
  }
}
