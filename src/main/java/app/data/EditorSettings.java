/*
 * Reads and writes the editor's appearance settings in Preferences under fixed string keys. When
 * nothing is stored, it falls back to values taken from dimension resources or the theme's
 * body-font attribute. Every preference getter has a setter that writes the same key. The
 * wallpaper helper turns a stored image path into a drawable and falls back to the theme's surface
 * colour.
 */
package app.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;

import com.ixlanix.writer.R;

import java.io.File;

import app.log.Logger;
import app.prefs.Preferences;

public class EditorSettings {
    public static int getDefaultLinePadding() {
        return ThemeUtils.getDimensionPixelSize(R.dimen.dp_32);
    }

    public static int getDefaultLineSpacing() {
        return ThemeUtils.getDimensionPixelSize(R.dimen.dp_4);
    }

    public static int getDefaultTextSize(Context context) {
        return ThemeUtils.getDimensionAttr(context, R.attr.font_body);
    }

    public static Layout.Alignment getLineAlignment() {
        // The alignment is stored as the enum's ordinal, and only ALIGN_CENTER is recognised. Any
        // other stored value reads back as ALIGN_NORMAL, including the ordinal of ALIGN_OPPOSITE
        // that setLineAlignment can write.
        int value = Preferences.getInt("key_line_alignment", Layout.Alignment.ALIGN_NORMAL.ordinal());

        return value == Layout.Alignment.ALIGN_CENTER.ordinal()
                ? Layout.Alignment.ALIGN_CENTER
                : Layout.Alignment.ALIGN_NORMAL;
    }

    public static int getLinePadding() {
        return Preferences.getInt("key_line_padding", getDefaultLinePadding());
    }

    public static float getLineSpacing() {
        // The int pixel default is widened to float so that it fits the float preference.
        return Preferences.getFloat("key_line_spacing", getDefaultLineSpacing());
    }

    public static float getDefaultLineOffset() {
        return ThemeUtils.getDimensionPixelSize(R.dimen.dp_0);
    }

    public static float getTextSize(Context context) {
        return Preferences.getFloat("key_text_size", getDefaultTextSize(context));
    }

    public static String getWallpaperPath() {
        return Preferences.getString("key_editor_wallpaper");
    }

    public static Drawable loadWallpaper(Context context, String path) {
        // A null or empty path, or a path to a missing file, skips decoding and goes straight to
        // the colour fallback.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // Decoding fills outWidth and outHeight. Bounds that are not positive mean the
                // file is not a readable image, so the stored path is cleared and later calls that
                // use getWallpaperPath skip decoding.
                if (options.outWidth > 0 && options.outHeight > 0) {
                    return new BitmapDrawable(context.getResources(), bitmap);
                }
                // The file could not be decoded, so forget it.
                setWallpaperPath("");
            } catch (Exception e) {
                // Decode errors are only logged. The stored path is kept and the colour drawable
                // is returned.
                Logger.error(e);
            }
        }
        return new ColorDrawable(ThemeUtils.getColorAttr(context, R.attr.colorSurface));
    }

    public static void setEditorWidth(int width) {
        Preferences.putInt("key_editor_width", width);
    }

    public static void setLineAlignment(Layout.Alignment value) {
        // The ordinal is written as is, but getLineAlignment maps it back only for centre
        // alignment.
        Preferences.putInt("key_line_alignment", value.ordinal());
    }

    public static void setLinePadding(int value) {
        Preferences.putInt("key_line_padding", value);
    }

    public static void setLineSpacing(float value) {
        Preferences.putFloat("key_line_spacing", value);
    }

    public static void setTextSize(float value) {
        Preferences.putFloat("key_text_size", value);
    }

    public static void setWallpaperPath(String path) {
        Preferences.putString("key_editor_wallpaper", path);
    }
}
