/*
 * Popup base set up in its constructor as focusable and touchable but not outside-touchable, with
 * helpers for a rounded solid-colour background and typed lookup of content views.
 */
package app.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);

        setOutsideTouchable(false);
        setTouchable(true);
        setFocusable(true);
    }

    public GradientDrawable createRoundedBackground(int color, float radius) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setCornerRadius(radius);
        gradient.setColor(color);
        return gradient;
    }

    /**
     * setContentView must be called first; otherwise getContentView() is null and this throws.
     */
    public <T extends View> T findContentView(int id) {
        return getContentView().findViewById(id);
    }

}
