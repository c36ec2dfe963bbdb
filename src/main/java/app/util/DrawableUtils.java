/*
 * Builds Drawables for icons and placeholders. Resource icons are wrapped so they can be tinted
 * and are given square bounds, and there is also a filled rounded shape and text-bearing drawables
 * for empty states. Placeholder colors come from theme attributes with a fixed alpha, and text
 * sizes and the typeface come from FontManager. The placeholder builders fall back to a
 * transparent ColorDrawable when anything fails.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import androidx.core.graphics.drawable.DrawableCompat;

import com.ixlanix.writer.R;

import app.data.FontManager;
import app.data.ThemeUtils;
import app.editor.CenteredTextDrawable;
import app.editor.DualTextDrawable;
import app.log.Logger;

public class DrawableUtils
{
    public static Drawable getIcon(Context context, int drawableRes)
    {
        // mutate() gives this drawable its own state, so tinting or resizing it leaves other
        // drawables loaded from the same resource unchanged. wrap() makes tinting through
        // DrawableCompat work on every API level.
        Drawable drawable = DrawableCompat.wrap(context.getResources().getDrawable(drawableRes, context.getTheme()
        ).mutate());

        // A new drawable has empty bounds and draws nothing where no view sizes it; this gives it
        // a dp_24 square.
        drawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_24), context.getResources().getDimensionPixelSize(R.dimen.dp_24));

        return drawable;
    }

    public static Drawable getTintedIcon(Context context, int drawableRes, int tintColor)
    {
        Drawable drawable = DrawableCompat.wrap(context.getResources().getDrawable(drawableRes, context.getTheme()).mutate());

        // A state list with a single color tints the icon the same way in every state.
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(tintColor));

        drawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_24), context.getResources().getDimensionPixelSize(R.dimen.dp_24));

        return drawable;
    }

    public static Drawable getSizedTintedIcon(Context context, int drawableRes, int tintColor, int sizePx)
    {
        Drawable drawable = DrawableCompat.wrap(context.getResources().getDrawable(drawableRes, context.getTheme()).mutate());

        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(tintColor));

        // Same as getTintedIcon, but the side length in pixels comes from the caller.
        drawable.setBounds(0, 0, sizePx, sizePx);

        return drawable;
    }


    public static Drawable createRoundRectDrawable(Context context, int color)
    {
        int sizePx = context.getResources().getDimensionPixelSize(R.dimen.dp_24);

        float outerRadius = sizePx;
        // The eight values are the x and y radii of the four corners, and each one is set to the
        // full side length.
        float[] outerRoundedCorners = new float[] {outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius };
        RoundRectShape ovalShape = new RoundRectShape(outerRoundedCorners, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);

        Paint paint = shapeDrawable.getPaint();

        // setFlags replaces all other paint flags with ANTI_ALIAS_FLAG, and setAntiAlias then sets
        // that same bit again.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);

        shapeDrawable.setBounds(0, 0, sizePx, sizePx);

        return shapeDrawable;
    }

    public static Drawable getEmptyBackground(Context context)
    {
        try
        {
            // Uses the tertiary text color at alpha 205 of 255. Any failure, such as a missing
            // theme attribute, falls back to a transparent drawable.
            return DrawableUtils.getTintedIcon(context, R.drawable.empty_background, ThemeUtils.getColorAttrWithAlpha(context, R.attr.textColorTertiary, 205));
        }
        catch(Exception ex)
        {
            Logger.error(ex);
        }

        return new ColorDrawable(Color.TRANSPARENT);
    }

    public static Drawable getEmptyBackgroundWithText(Context context, String text)
    {
        try
        {
            Drawable backDrawable = DrawableUtils.getTintedIcon(context, R.drawable.empty_background_with_text, ThemeUtils.getColorAttrWithAlpha(context, R.attr.textColorTertiary, 185));
            // The tinted background is paired with the text, drawn in the secondary color at alpha
            // 245 and in subtitle size, and with an empty second text in button size.
            return new DualTextDrawable(backDrawable, text, "", ThemeUtils.getColorAttrWithAlpha(context, R.attr.textColorSecondary, 245), ThemeUtils.getColorAttrWithAlpha(context, R.attr.textColorSecondary, 245),
                                                                     FontManager.getFontSize(context, R.attr.font_subtitle), FontManager.getFontSize(context, R.attr.font_button), FontManager.getTypeface(context));
        }
        catch(Exception ex)
        {
            Logger.error(ex);
        }

        return new ColorDrawable(Color.TRANSPARENT);
    }

    public static Drawable createTextDrawable(Context context, String text, int textColor)
    {
        return new CenteredTextDrawable(text, FontManager.getFontSize(context, R.attr.font_subtitle), textColor, FontManager.getTypeface(context), context.getResources().getDimensionPixelSize(R.dimen.dp_24));

    }

    public static Drawable getSizedDrawable(Context context, int drawableRes, int sizePx)
    {
        // Like getIcon, but untinted and sized by the caller.
        Drawable drawable = DrawableCompat.wrap(context.getResources().getDrawable(drawableRes, context.getTheme()
        ).mutate());

        drawable.setBounds(0, 0, sizePx, sizePx);

        return drawable;
    }
}
