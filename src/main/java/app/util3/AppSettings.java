/*
 * Reads and writes app settings through Preferences, one key per setting. Most settings have a
 * pair of readers on the same key: one takes the caller's fallback and the other has a fixed
 * default. The value seen before a first write therefore depends on which reader is used. Sort
 * type is stored as an enum name, and the sort order is derived from it rather than stored. The
 * passkey setting doubles as an on/off switch.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import com.ixlanix.writer.common.SortOrder;
import com.ixlanix.writer.common.SortType;

import app.prefs.Preferences;

public class AppSettings
{
    /**
     * Same key as isExtendedKeyBackgroundEnabled, but the caller supplies the default instead of
     * false.
     */
    public static boolean getExtendedKeyBackgroundEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_extended_key_background_enabled", defaultValue);
    }

    public static void setExtendedKeyBackgroundEnabled(boolean value)
    {
        Preferences.putBoolean("key_extended_key_background_enabled", value);
    }

    /**
     * The no-argument reader isExtendedKeyHighContrastEnabled defaults to true for this key.
     */
    public static boolean getExtendedKeyHighContrastEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_extended_key_high_contrast_enabled", defaultValue);
    }

    public static void setExtendedKeyHighContrastEnabled(boolean value)
    {
        Preferences.putBoolean("key_extended_key_high_contrast_enabled", value);
    }

    /**
     * Read back by isExtendedKeyboardEnabled, which defaults to true.
     */
    public static void setExtendedKeyboardEnabled(boolean value)
    {
        Preferences.putBoolean("key_extended_keyboard_enabled", value);
    }

    /**
     * Read back by getShowFileLines, which defaults to 10.
     */
    public static void setShowFileLines(int value)
    {
        Preferences.putInt("key_show_file_lines", value);
    }

    /**
     * Same key as isFocusModeEnabled, whose default is false.
     */
    public static boolean getFocusModeEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_focus_mode_enabled", defaultValue);
    }

    /**
     * Read back by getLayoutStyle with default 0; setDialogLayoutStyle writes a separate key.
     */
    public static void setLayoutStyle(int value)
    {
        Preferences.putInt("key_layout_style", value);
    }

    /**
     * Same key as isPreviewEnabled, which defaults to true.
     */
    public static boolean getPreviewEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_preview_enabled", defaultValue);
    }

    public static void setPreviewEnabled(boolean value)
    {
        Preferences.putBoolean("key_preview_enabled", value);
    }

    /**
     * Read back by getShowRecentDays, which defaults to 7.
     */
    public static void setShowRecentDays(int value)
    {
        Preferences.putInt("key_show_recent_days", value);
    }

    public static boolean getShowFileExtensions(boolean defaultValue)
    {
        return Preferences.getBoolean("key_show_file_extensions", defaultValue);
    }

    public static void setShowFileExtensions(boolean value)
    {
        Preferences.putBoolean("key_show_file_extensions", value);
    }

    /**
     * Stored as the enum constant's name, which getSortType parses back. Renaming a constant would
     * make stored values under the old name fall back to NAME.
     */
    public static void setSortType(SortType value)
    {
        Preferences.putString("key_sort_type", value.name());
    }

    public static boolean getTranslucentStatusBar(boolean defaultValue)
    {
        return Preferences.getBoolean("key_translucent_status_bar", defaultValue);
    }

    public static void setTranslucentStatusBar(boolean value)
    {
        Preferences.putBoolean("key_translucent_status_bar", value);
    }

    public static boolean getBiometricEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_biometric_enabled", defaultValue);
    }

    public static void setBiometricEnabled(boolean value)
    {
        Preferences.putBoolean("key_biometric_enabled", value);
    }

    public static boolean getWordCountEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_word_count_enabled", defaultValue);
    }

    public static void setWordCountEnabled(boolean value)
    {
        Preferences.putBoolean("key_word_count_enabled", value);
    }

    
    public static int getShowRecentDays()
    {
        return Preferences.getInt("key_show_recent_days", 7);
    }

    
    /**
     * The default ".md" includes the leading dot.
     */
    public static String getDefaultFileExtension()
    {
        return Preferences.getString("key_default_file_extension", ".md");
    }

    
    /**
     * Converts 30 dp to pixels for the current display density, truncating toward zero. For
     * example, at density 2.75 the result is 82.5, stored as 82.
     */
    public static int defaultExtendedKeyHeight(Context context)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
    }

    
    /**
     * The stored value is in pixels. The 30 dp default is computed on every call, even when a
     * value is stored, because Java evaluates the argument before the lookup.
     */
    public static int getExtendedKeyHeight(Context context)
    {
        return Preferences.getInt("key_extended_key_height", defaultExtendedKeyHeight(context));
    }

    
    public static void setExtendedKeyHeight(int value)
    {
        Preferences.putInt("key_extended_key_height", value);
    }

    
    public static int getShowFileLines()
    {
        return Preferences.getInt("key_show_file_lines", 10);
    }

    public static int getLayoutStyle()
    {
        return Preferences.getInt("key_layout_style", 0);
    }

    /**
     * NAME gives ASCENDING and any other SortType gives DESCENDING. An unreadable stored value,
     * which getSortType turns into NAME, therefore also gives ASCENDING.
     */
    public static SortOrder getSortOrder()
    {
        if (SortType.NAME == getSortType())
        {
            return SortOrder.ASCENDING;
        }
        return SortOrder.DESCENDING;
    }

    public static SortType getSortType()
    {
        SortType type;
        try
        {
            // valueOf throws on a name matching no constant or on null, and the catch turns either
            // case into NAME.
            type = SortType.valueOf(Preferences.getString("key_sort_type", SortType.NAME.name()));
        } catch (Exception ex)
        {
            type = SortType.NAME;
        }
        return type;
    }

    public static boolean isAutomaticallyDetectTextEncodingEnabled()
    {
        return Preferences.getBoolean("key_automatically_detect_text_encoding_enabled", true);
    }

    public static boolean isAutomaticallySaveEnabled()
    {
        return Preferences.getBoolean("key_automatically_save_enabled", false);
    }

    /**
     * Default false here, while getExtendedKeyBackgroundEnabled lets the caller choose the
     * default.
     */
    public static boolean isExtendedKeyBackgroundEnabled()
    {
        return Preferences.getBoolean("key_extended_key_background_enabled", false);
    }

    
    public static boolean isExtendedKeyHighContrastEnabled()
    {
        return Preferences.getBoolean("key_extended_key_high_contrast_enabled", true);
    }

    
    public static boolean isExtendedKeyboardEnabled()
    {
        return Preferences.getBoolean("key_extended_keyboard_enabled", true);
    }

    
    public static boolean isFocusModeEnabled()
    {
        return Preferences.getBoolean("key_focus_mode_enabled", false);
    }

    public static boolean isMarkdownModeEnabled()
    {
        return Preferences.getBoolean("key_markdown_mode_enabled", true);
    }

    public static void setMarkdownModeEnabled(boolean value)
    {
        Preferences.putBoolean("key_markdown_mode_enabled", value);
    }

    public static boolean isNavigationAnimationEnabled()
    {
        return Preferences.getBoolean("key_navigation_animation_enabled", false);
    }

    /**
     * Whether the home screen's content moves aside with the drawer as it opens.
     */
    public static void setNavigationAnimationEnabled(boolean value)
    {
        Preferences.putBoolean("key_navigation_animation_enabled", value);
    }

    public static boolean isPasskeyEnabled()
    {
        // Enabled means a non-empty stored passkey; TextUtils.isEmpty treats null and "" alike.
        return !TextUtils.isEmpty(Preferences.getString("key_passkey_enabled"));
    }

    /**
     * The passkey of the lock on start; an empty one turns the lock off.
     */
    public static void setPasskey(String passkey)
    {
        Preferences.putString("key_passkey_enabled", passkey);
    }

    /**
     * Whether a tapped file opens in the preview rather than in the editor.
     */
    public static boolean isPreviewEnabled()
    {
        return Preferences.getBoolean("key_preview_enabled", true);
    }

    public static boolean isScrollableToolbar()
    {
        return Preferences.getBoolean("key_scrollable_toolbar", true);
    }

    public static void setScrollableToolbar(boolean value)
    {
        Preferences.putBoolean("key_scrollable_toolbar", value);
    }

    /**
     * Default true; getShowFileExtensions reads the same key with the caller's default.
     */
    public static boolean isShowFileExtensions()
    {
        return Preferences.getBoolean("key_show_file_extensions", true);
    }

    public static boolean isTranslucentStatusBar()
    {
        return Preferences.getBoolean("key_translucent_status_bar", false);
    }

    public static boolean isBiometricEnabled()
    {
        return Preferences.getBoolean("key_biometric_enabled", false);
    }

    public static boolean isWordCountEnabled()
    {
        return Preferences.getBoolean("key_word_count_enabled", false);
    }

    /**
     * Same key as isAutomaticallyDetectTextEncodingEnabled, which defaults to true.
     */
    public static boolean getAutomaticallyDetectTextEncodingEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_automatically_detect_text_encoding_enabled", defaultValue);
    }

    /**
     * Same key as isAutomaticallySaveEnabled, which defaults to false.
     */
    public static boolean getAutomaticallySaveEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_automatically_save_enabled", defaultValue);
    }

    public static void setAutomaticallySaveEnabled(boolean value)
    {
        Preferences.putBoolean("key_automatically_save_enabled", value);
    }

    
    public static void setDefaultFileExtension(String value)
    {
        Preferences.putString("key_default_file_extension", value);
    }

    
    public static void setDialogLayoutStyle(int value)
    {
        Preferences.putInt("key_dialog_layout_style", value);
    }
}
