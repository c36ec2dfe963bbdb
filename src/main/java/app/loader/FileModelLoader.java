package app.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

/**
 * A ModelLoader that hands back the given file itself.
 */
public class FileModelLoader implements ModelLoader<File, File> {
  @Override
  public LoadData<File> buildLoadData(@NonNull File model, int width, int height, @NonNull Options options) {
    // No decoding; the fetcher wraps the File model unchanged.
    return new LoadData<>(new ObjectKey(model), new FileFetcher(model));
  }

  @Override
  public boolean handles(@NonNull File model) {
    // Every File is accepted, whatever the size or options.
    return true;  // We support all.
  }
}
