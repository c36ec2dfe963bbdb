/*
 * Passes the given File to SimpleFetcher, adding no behaviour of its own.
 */
package app.loader;

import app.fetch.SimpleFetcher;

import java.io.File;

public class FileFetcher extends SimpleFetcher<File> {
  public FileFetcher(File file) {
    super(file);
  }
}
