/*
 * Implements the cloud service interface on the device's file system below rootPath. Identifiers
 * are absolute paths, and each operation is a direct File call or an app.util helper. init does
 * nothing but mark the account connected. Listing first renames extensionless files on disk so
 * they carry the default extension, then reports them.
 */
package storage;

import android.content.Context;
import android.text.TextUtils;

import com.ixlanix.writer.application.BaseApplication;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.FileOps;
import app.util.FileNames;
import app.util.StreamUtils;
import cloud.CloudService;
import app.file.MimeTypes;

/**
 * Account that keeps its files below a local root path
 */
public class LocalStorage extends CloudService<File> {

  /**
   * Used when the caller gives no parent. listFiles also maps "rootFolder" and "/" to it.
   */
  private String rootPath;

  /**
   * Set up the instance with all required fields
   *
   * @param rootPath local root path
   */
  public LocalStorage(String rootPath) {
    this.rootPath = rootPath;
  }

  /**
   * A file whose name has no dot is renamed on disk to name + default extension. If the rename
   * succeeds the new file is reported, otherwise the old one. Each entry records its parent
   * directory as parent and its absolute path as identifier. A null or empty listing gives an
   * empty list. Unlike the cloud accounts, no drive type is set and include is not applied.
   */
  private List<FileItem<File>> listEntries(File folder) throws Exception {
    List<FileItem<File>> output = new ArrayList<FileItem<File>>();
    File[] contents = folder.listFiles();

    if (contents == null || contents.length == 0) {
      return output;
    }

    for (File next : contents) {
      if (next.isFile()) {
        String name = next.getName();

        if (!name.contains(".")) {
          File target = new File(next.getParent(), name + FileNames.getDefaultExtension());

          if (next.renameTo(target)) {
            next = target;
          }
        }
      }

      FileItem<File> item = new FileItem<File>();
      item.setParent(next.getParent());
      item.setIdentifier(next.getAbsolutePath());
      item.setResource(next);
      item.setName(next.getName());
      item.setSize(next.length());
      item.setMimeType(MimeTypes.getMimeType(BaseApplication.getAppContext(), next));
      item.setFolder(next.isDirectory());
      item.setModificationDate(next.lastModified());
      output.add(item);
    }

    return output;
  }

  @Override
  public String uploadFile(
      String parent,
      String mimeType,
      File source
  ) throws Exception {
    File target;

    if (TextUtils.isEmpty(parent) || "rootFolder".equals(parent)) {
      target = new File(rootPath, source.getName());
    } else {
      target = new File(parent, source.getName());
    }

    // createNewFile makes the target exist before copying; its false result for an existing file
    // is ignored.
    target.createNewFile();
    // Returns the absolute path of the File that copyFile hands back.
    File result = StreamUtils.copyFile(source, target);
    return result.getAbsolutePath();
  }

  /**
   * An empty parent means rootPath; any other value is used as a directory path. mkdirs also
   * creates missing ancestor directories.
   */
  @Override
  public String createFolder(
      String parent,
      String name
  ) throws Exception {
    File folder;

    if (TextUtils.isEmpty(parent)) {
      folder = new File(rootPath, name);
    } else {
      folder = new File(parent, name);
    }

    folder.mkdirs();
    return folder.getAbsolutePath();
  }

  @Override
  public void deleteFile(String identifier) throws Exception {
    // A missing path is ignored. A directory is removed only if it is empty, since File.delete
    // does not recurse.
    File target = new File(identifier);

    if (target.exists()) {
      target.delete();
    }
  }

  @Override
  public void downloadFile(
      String identifier,
      File target
  ) throws Exception {
    // When the source does not exist, nothing is copied and no error is raised.
    File source = new File(identifier);

    if (source.exists()) {
      StreamUtils.copyFile(source, target);
    }

  }

  @Override
  public void init(Context context) throws Exception {
    connected = true;
  }

  @Override
  public List<FileItem<File>> listFiles(String folder) throws Exception {
    if (TextUtils.isEmpty(folder) || "rootFolder".equals(folder) || "/".equals(folder)) {
      folder = rootPath;
    }

    return listEntries(new File(folder));
  }

  @Override
  public void renameFile(
      String identifier,
      String name
  ) throws Exception {
    // The new name stays in the same parent directory; a missing path does nothing.
    File target = new File(identifier);

    if (target.exists()) {
      target.renameTo(new File(target.getParent(), name));
    }
  }

  /**
   * Hands source and the target directory, or rootPath when identifier is empty, to
   * FileOps.moveToDirectory.
   */
  @Override
  public void upload(
      String identifier,
      File source,
      String mimeType
  ) throws Exception {
    if (TextUtils.isEmpty(identifier)) {
      FileOps.moveToDirectory(rootPath, source);
    } else {
      FileOps.moveToDirectory(identifier, source);
    }
  }
}
