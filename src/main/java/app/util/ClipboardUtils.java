/*
 * Puts plain text on the system clipboard; null or empty text does nothing, and a failure is only
 * logged.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import app.log.Logger;

public class ClipboardUtils
{
    public static void copyToClipboard(Context context, CharSequence text)
    {
        if(!TextUtils.isEmpty(text))
        {
            try
            {
                ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The fixed string "label" only names the clip; the copied content is the text.
                ClipData clip = ClipData.newPlainText("label", text);

                clipboard.setPrimaryClip(clip);
            }
            catch(Exception ex)
            {
                Logger.error(ex);
            }
        }
    }
}
