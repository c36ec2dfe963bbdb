package app.ripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

import com.ixlanix.writer.R;

import app.data.ThemeUtils;

/**
 * Touch feedback backgrounds for list rows and keys, in the current theme's colours.
 */
public class RippleFactory {

    /**
     * A square ripple with no background of its own.
     */
    public static Drawable createRipple(Context context, boolean filled) {
        return createRipple(context, 0, filled);
    }

    /**
     * A ripple kept within rounded corners of the given radius (px). When filled, the shape is
     * also drawn at rest in the disabled-background colour, so the item shows as a key.
     */
    public static Drawable createRipple(Context context, int radius, boolean filled) {
        GradientDrawable mask = new GradientDrawable();
        mask.setCornerRadius(radius);
        mask.setColor(Color.WHITE);
        GradientDrawable content = null;
        if (filled) {
            content = new GradientDrawable();
            content.setCornerRadius(radius);
            content.setColor(ThemeUtils.getColorAttr(context, R.attr.colorBackgroundDisabled));
        }
        ColorStateList rippleColor = ColorStateList.valueOf(ThemeUtils.getColorAttrWithAlpha(context, R.attr.textColorPrimary, 40));
        return new RippleDrawable(rippleColor, content, mask);
    }
}
