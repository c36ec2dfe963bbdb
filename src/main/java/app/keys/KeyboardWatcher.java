/*
 * Detects the soft keyboard opening and closing for an activity and resizes the activity's first
 * content child to fit above it. A global layout listener on that child records its first non-zero
 * height and the top system inset, then runs checkKeyboard on every pass. checkKeyboard compares
 * the root view's height with the visible display frame, adjusts the child's layout height when
 * the visible height changes, and notifies the listener only when the shown state flips.
 */
package app.keys;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import callback.KeyboardListener;
import app.log.Logger;

public class KeyboardWatcher {
	private View contentView;
	private boolean keyboardShown;
	/**
	 * First non-zero height of the content child, restored when less than a quarter of the root
	 * height is hidden.
	 */
	private int baseHeight;
	private int statusBarHeight;
	/**
	 * Visible height acted on last, so the child is resized only when this changes.
	 */
	private int lastVisibleHeight;

	/**
	 * Any exception from setup is logged rather than thrown; the watcher is reachable only through
	 * the layout listener it registers.
	 */
	public static void attach(Activity activity, final KeyboardListener listener) {
		try {
			new KeyboardWatcher(activity, listener);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private KeyboardWatcher(Activity activity, final KeyboardListener listener) {
		ViewGroup root = activity.findViewById(android.R.id.content);

		contentView = root.getChildAt(0);

		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (baseHeight == 0) {
					baseHeight = contentView.getHeight();
				}

				if (statusBarHeight == 0) {
					WindowInsets rootWindowInsets = contentView.getRootWindowInsets();

					if (rootWindowInsets != null) {
						statusBarHeight = rootWindowInsets.getSystemWindowInsetTop();
					}
				}

				try {
					checkKeyboard(listener);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		});
	}

	private void checkKeyboard(KeyboardListener listener) {
		final Rect r = new Rect();

		contentView.getWindowVisibleDisplayFrame(r);

		int visibleHeight = r.bottom - r.top;
		int h = contentView.getRootView().getHeight();

		if (visibleHeight != lastVisibleHeight) {
			ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();

			int diff = h - visibleHeight;

			// More than a quarter of the root height hidden counts as a keyboard: with h 2000 and
			// visible 1100, diff 900 exceeds 500, so on KitKat and later the child becomes 1100
			// plus the status bar inset.
			if (diff > h / 4) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					layoutParams.height = h - diff + statusBarHeight;
				} else {
					layoutParams.height = h - diff;
				}
			} else {
				layoutParams.height = baseHeight;
			}

			contentView.requestLayout();

			lastVisibleHeight = visibleHeight;
		}

		int diff = h - visibleHeight;

		// 100 dp in pixels; at density 2.75 this is 275, so a diff above 275 pixels counts as
		// shown, and the listener hears only changes of state.
		float dp100 = 100F * contentView.getResources().getDisplayMetrics().density;

		// Find 100 dips
		if (diff > dp100) {
			if (!keyboardShown) {
				keyboardShown = true;

				if (listener != null) {
					try {
						listener.onKeyboardVisibilityChanged(true);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		} else {
			if (keyboardShown) {
				keyboardShown = false;

				if (listener != null) {
					try {
						listener.onKeyboardVisibilityChanged(false);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		}
	}
}
