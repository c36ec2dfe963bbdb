package app.plugin;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Base class for plugins.
 */
public abstract class PluginBase {
    /**
     * Called when the plugin is attached. Does nothing by default.
     *
     * @param context The context of the plugin.
     * @param imageLoader The image loader of the plugin.
     * @param request The plugin request.
     */
    public void attach(@NonNull Context context,
                       @NonNull Glide imageLoader,
                       @NonNull Registry request) {
        // Optional: override this method to attach the plugin to the app
    }
}
