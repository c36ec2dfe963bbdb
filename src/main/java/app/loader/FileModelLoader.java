package app.loader;

import androidx.annotation.NonNull;

import app.load.LoadOptions;
import app.load.ModelLoader;
import app.loaddata.LoadData;

import java.io.File;

/**
 * A ModelLoader that hands back the given file itself.
 */
public class FileModelLoader implements ModelLoader<File, File> {
  @Override
  public LoadData<File> buildLoadData(@NonNull File model, int width, int height, @NonNull LoadOptions options) {
    // No decoding; the fetcher wraps the File model unchanged.
    return new FileFetcher(model);
  }

  @Override
  public boolean handles(@NonNull File model, @NonNull LoadOptions options) {
    // Every File is accepted, whatever the size or options.
    return true;  // We support all.
  }
}
