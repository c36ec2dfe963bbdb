/*
 * Measures the soft keyboard's height with a zero-width, full-height popup set to resize for soft
 * input, so its visible frame shrinks when the keyboard opens. On each layout pass of the popup's
 * content view, the largest visible bottom seen so far is the keyboard-free baseline. The listener
 * receives that baseline minus the current bottom. Showing is deferred to the anchor view's
 * message queue.
 */
package app.keys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.log.Logger;

public class KeyboardHeightPopup {
	/**
	 * Largest visible-frame bottom seen so far, taken as the baseline with no keyboard; zero until
	 * the first layout pass.
	 */
	private int maxVisibleBottom;
	private PopupWindow popup;

	public interface HeightListener {
		void onKeyboardHeight(int height);
	}

	public KeyboardHeightPopup(Activity activity, HeightListener listener) {
		this(activity, activity.getWindow().getDecorView(), listener);
	}

	public void dismiss() {
		try {
			popup.dismiss();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Clearing the baseline makes the next layout pass adopt the current bottom, so the height
	 * reported then is zero.
	 */
	public void reset() {
		this.maxVisibleBottom = 0;
	}

	public KeyboardHeightPopup(Context context, View view, HeightListener listener) {
		// Invisible full-height popup that resizes with the keyboard, used to measure its height
		popup = new PopupWindow(context);
		popup.setWidth(0);
		popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		View content = new View(context);

		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (listener != null) {
					Rect r = new Rect();

					popup.getContentView().getWindowVisibleDisplayFrame(r);

					if (r.bottom > maxVisibleBottom) {
						maxVisibleBottom = r.bottom;
					}

					// Example: baseline 2000 and current bottom 1200 give 800; while the baseline
					// is still growing the result is zero.
					int result = maxVisibleBottom - r.bottom;

					try {
						listener.onKeyboardHeight(result);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		});

		popup.setContentView(content);

		// Posting defers showAtLocation until the anchor view's message queue runs it, after the
		// content view and listener are in place.
		view.post(new Runnable() {
			@Override
			public void run() {
				popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
			}
		});
	}
}
