/*
 * Lists the font file names in the app's "fonts" assets folder. "System.ttf" is always added as
 * the last entry, even when listing fails.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

public class FontFiles
{
    public static List<String> listFonts(Context context)
    {
        List<String> fonts = new ArrayList<String>();

        try
        {
            AssetManager assetManager = context.getResources().getAssets();
            // Gives names only, without the folder prefix.
            String[] list = assetManager.list("fonts");

            for(String font : list)
            {
                fonts.add(font);
            }
        }
        catch(Exception ex)
        {
            Logger.error(ex);
        }

        fonts.add("System.ttf");

        return fonts;
    }
}
