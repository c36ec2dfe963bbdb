/*
 * Like ActivityResultRedirect, but starts the intent through a LifecycleFragment, so the result is
 * delivered to that fragment. A null intent means the click only dismisses the dialog.
 */
package app.play;

import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleFragment;

final class ClientResultRedirect extends DialogRedirect {
  private final Intent intent;
  private final LifecycleFragment fragment;
  private final int requestCode;

  ClientResultRedirect(Intent intent, LifecycleFragment fragment, int requestCode) {
    this.intent = intent;
    this.fragment = fragment;
    this.requestCode = requestCode;
  }

  @Override
  public final void redirect() {
    if (intent != null) {
      fragment.startActivityForResult(intent, requestCode);
    }
  }
}
