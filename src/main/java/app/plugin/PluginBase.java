package app.plugin;

import loader.ImageLoader;
import loader.PluginRequest;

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
                       @NonNull ImageLoader imageLoader,
                       @NonNull PluginRequest request) {
        // Optional: override this method to attach the plugin to the app
    }
}
