package app.util3;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import com.ixlanix.writer.common.SortOrder;
import com.ixlanix.writer.common.SortType;

import app.prefs.Preferences;

public class AppSettings
{
    public static boolean getExtendedKeyBackgroundEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_extended_key_background_enabled", defaultValue);
    }

    public static boolean getExtendedKeyHighContrastEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_extended_key_high_contrast_enabled", defaultValue);
    }

    public static void setExtendedKeyboardEnabled(boolean value)
    {
        Preferences.putBoolean("key_extended_keyboard_enabled", value);
    }

    public static void setShowFileLines(int value)
    {
        Preferences.putInt("key_show_file_lines", value);
    }

    public static boolean getFocusModeEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_focus_mode_enabled", defaultValue);
    }

    public static void setLayoutStyle(int value)
    {
        Preferences.putInt("key_layout_style", value);
    }

    public static boolean getPreviewEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_preview_enabled", defaultValue);
    }

    public static void setShowRecentDays(int value)
    {
        Preferences.putInt("key_show_recent_days", value);
    }

    public static boolean getShowFileExtensions(boolean defaultValue)
    {
        return Preferences.getBoolean("key_show_file_extensions", defaultValue);
    }

    public static void setSortType(SortType value)
    {
        Preferences.putString("key_sort_type", value.name());
    }

    public static boolean getTranslucentStatusBar(boolean defaultValue)
    {
        return Preferences.getBoolean("key_translucent_status_bar", defaultValue);
    }

    public static boolean getBiometricEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_biometric_enabled", defaultValue);
    }

    public static boolean getWordCountEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_word_count_enabled", defaultValue);
    }

    
    public static int getShowRecentDays()
    {
        return Preferences.getInt("key_show_recent_days", 7);
    }

    
    public static String getDefaultFileExtension()
    {
        return Preferences.getString("key_default_file_extension", ".md");
    }

    
    public static int defaultExtendedKeyHeight(Context context)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
    }

    
    public static int getExtendedKeyHeight(Context context)
    {
        return Preferences.getInt("key_extended_key_height", defaultExtendedKeyHeight(context));
    }

    
    public static int getShowFileLines()
    {
        return Preferences.getInt("key_show_file_lines", 10);
    }

    public static int getLayoutStyle()
    {
        return Preferences.getInt("key_layout_style", 0);
    }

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

    public static boolean isNavigationAnimationEnabled()
    {
        return Preferences.getBoolean("key_navigation_animation_enabled", false);
    }

    public static boolean isPasskeyEnabled()
    {
        return !TextUtils.isEmpty(Preferences.getString("key_passkey_enabled"));
    }

    public static boolean isPreviewEnabled()
    {
        return Preferences.getBoolean("key_preview_enabled", true);
    }

    public static boolean isScrollableToolbar()
    {
        return Preferences.getBoolean("key_scrollable_toolbar", true);
    }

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

    public static boolean getAutomaticallyDetectTextEncodingEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_automatically_detect_text_encoding_enabled", defaultValue);
    }

    public static boolean getAutomaticallySaveEnabled(boolean defaultValue)
    {
        return Preferences.getBoolean("key_automatically_save_enabled", defaultValue);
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
