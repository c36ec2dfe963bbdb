package app.plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

/**
 * Plugin base class with additional optional hooks.
 */
public abstract class ExtendedPlugin extends PluginBase {
    /**
     * Called when the plugin is prepared. Does nothing by default.
     *
     * @param context The context of the plugin.
     * @param settings The settings for the plugin.
     */
    public void prepare(@NonNull Context context, @NonNull GlideBuilder settings) {
        // Optional: override this method to perform any setup or configuration for your plugin.
    }

    /**
     * Returns whether the plugin is enabled; true by default.
     *
     * @return true if the plugin is enabled, false otherwise.
     */
    public boolean isEnabled() {
        // Subclasses that never override this stay enabled; returning false here would disable
        // every plugin that relies on the default.
        return true;
    }
}
