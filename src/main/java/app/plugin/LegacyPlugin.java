package app.plugin;

import loader.ImageLoader;
import loader.PluginRequest;
import loader.PluginSetup;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Interface for plugins.
 */
@Deprecated
public interface LegacyPlugin {
    /**
     * Called when the plugin is prepared.
     *
     * @param context The context of the plugin.
     * @param settings The settings for the plugin.
     */
    void prepare(@NonNull Context context, @NonNull PluginSetup settings);

    /**
     * Called when the plugin is started.
     *
     * @param context The context of the plugin.
     * @param imageLoader The image loader for the plugin.
     * @param request The request for the plugin.
     */
    void start(@NonNull Context context, @NonNull ImageLoader imageLoader, @NonNull PluginRequest request);
}
