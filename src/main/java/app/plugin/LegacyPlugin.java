package app.plugin;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.GlideBuilder;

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
    void prepare(@NonNull Context context, @NonNull GlideBuilder settings);

    /**
     * Called when the plugin is started.
     *
     * @param context The context of the plugin.
     * @param imageLoader The image loader for the plugin.
     * @param request The request for the plugin.
     */
    void start(@NonNull Context context, @NonNull Glide imageLoader, @NonNull Registry request);
}
