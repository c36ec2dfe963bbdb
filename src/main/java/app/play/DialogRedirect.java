package app.play;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.internal.LifecycleFragment;

/**
 * Provides a way to redirect from an existing dialog, to another activity based on the original
 * intent used.
 */
public abstract class DialogRedirect implements DialogInterface.OnClickListener {

  public static DialogRedirect forActivity(Activity activity, Intent intent, int requestCode) {
    return new ActivityResultRedirect(intent, activity, requestCode);
  }

  public static DialogRedirect forFragment(
    @NonNull LifecycleFragment fragment, Intent intent, int requestCode) {
    return new ClientResultRedirect(intent, fragment, requestCode);
  }

  @Override
  public void onClick(DialogInterface ignored, int ignored2) {
    // The dialog is dismissed in every case, even when no activity can handle the intent.
    try {
      redirect();
    } catch (ActivityNotFoundException e) {
      Log.e("DialogRedirect", "Failed to start resolution intent", e);
      // Ignore and close because we can't start the activity we requested.
    } finally {
      ignored.dismiss();
    }
  }

  /**
   * Subclasses start the resolution intent; called from a dialog click.
   */
  protected abstract void redirect();
}
