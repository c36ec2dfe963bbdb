/*
 * String helpers for file names and paths, built on java.io.File and on the default extension from
 * AppSettings.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

import app.log.Logger;
import app.util3.AppSettings;

public class FileNames
{
    public static String appendExtension(CharSequence name, boolean appendExtension)
    {
        StringBuilder sb = new StringBuilder(name);

        if(appendExtension)
        {
            // Any dot counts as an extension, so "notes" gets the default extension while "v1.2
            // notes" is left as is.
            int cursor = TextUtils.lastIndexOf(sb, '.');

            if(cursor < 0)
            {
                sb.append(getDefaultExtension());
            }
        }

        return sb.toString();
    }

    public static String getFileName(String filePath)
    {
        String name = "";

        if(!TextUtils.isEmpty(filePath))
        {
            try
            {
                name = new File(filePath).getName();
            }
            catch(Exception ex)
            {
                Logger.error(ex);
            }
        }

        return name;
    }

    public static String getParentPath(String fullPath)
    {
        // Null or empty input is returned unchanged.
        if(TextUtils.isEmpty(fullPath))
        {
            return fullPath;
        }

        // Gives null when the path has no parent part, as with "file.txt".
        return new File(fullPath).getParent();
    }

    public static String getDefaultExtension()
    {
        return AppSettings.getDefaultFileExtension().toLowerCase(Locale.getDefault());
    }

    public static String removeExtension(String name)
    {
        if(!TextUtils.isEmpty(name))
        {
            int extIndex = name.lastIndexOf(".");

            // Index 0 is excluded, so ".hidden" stays whole, while "a.b.txt" becomes "a.b".
            if(extIndex > 0)
            {
                name = name.substring(0, extIndex);
            }
        }

        return name;
    }
}
