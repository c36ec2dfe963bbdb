/*
 * Adapts a Google Drive account to the cloud service interface through a Drive client that init
 * builds from the account name with the full drive scope; the file operations need that client.
 * Items are addressed by Drive file ID, and parents are given as IDs, with "rootFolder" or an
 * empty string mapped to Drive's "root" alias. Listing queries for children that are not in the
 * trash, follows page tokens until none remain, and converts the kept entries to FileItems.
 * Uploads can recurse through a local directory, creating one Drive folder per directory and
 * uploading its files under that folder.
 */
package storage;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.api.Scope;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.ixlanix.writer.entity.AccountEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

import app.util.Prefs;
import cloud.CloudService;

public class GoogleDriveStorage extends CloudService<File> {

  /**
   * The same scope URL appears in two forms: a Scope object and the string collection that init
   * passes to GoogleAccountCredential.usingOAuth2.
   */
  public static final Scope DRIVE_SCOPE = new Scope("https://www.googleapis.com/auth/drive");
  public static final Collection<String> DRIVE_SCOPES = Collections.singleton("https://www.googleapis.com/auth/drive");

  /**
   * Null until init finds an account name.
   */
  private Drive drive;
  /**
   * The transport and JSON factory are made per instance and used to build the Drive client.
   */
  private HttpTransport transport = new NetHttpTransport();
  private JsonFactory jsonFactory = GsonFactory.getDefaultInstance();

  public GoogleDriveStorage(AccountEntity account) {
    this.account = account;
  }

  /**
   * Runs the request repeatedly, feeding each response's nextPageToken back into it, until the
   * token is null or empty. Null or empty pages add nothing. Limiting spaces to "drive" keeps
   * app-data files out of the result.
   */
  private List<FileItem<File>> collectPages(
      String parentId,
      Drive.Files.List request
  ) throws Exception {
    List<File> list = new ArrayList<File>();
    FileList result;

    do {
      result = request.setSpaces("drive").execute();
      List<File> page = result.getFiles();

      if (page != null && !page.isEmpty()) {
        list.addAll(page);
      }

      // Setting the token on the same request makes the next execute fetch the following page; an
      // empty token ends the loop.
      request.setPageToken(result.getNextPageToken());
    } while (!TextUtils.isEmpty(request.getPageToken()));

    return toFileItems(parentId, list);
  }

  /**
   * A file is created with the parent ID, its local name, a text/plain type and the local
   * modification time. A directory becomes a Drive folder, and its children are uploaded under the
   * new folder's ID. Files here are always text/plain, whatever mime type upload received.
   */
  private void uploadRecursive(
      String parent,
      java.io.File source
  ) throws Exception {
    if (source.isFile()) {
      File metaData = new File();
      metaData.setParents(Collections.singletonList(parent));
      metaData.setName(source.getName());
      metaData.setMimeType("text/plain");
      DateTime dateTime = new DateTime(source.lastModified());
      metaData.setModifiedTime(dateTime);
      FileContent mediaContent = new FileContent("text/plain", source);
      drive.files().create(metaData, mediaContent).execute();
    } else if (source.isDirectory()) {
      File metaData = new File();
      metaData.setName(source.getName());
      metaData.setMimeType("application/vnd.google-apps.folder");
      metaData.setParents(Collections.singletonList(parent));

      // Requests all fields of the created folder; its ID becomes the parent of the children.
      File meta = drive.files().create(metaData).setFields("*").execute();
      java.io.File[] contents = source.listFiles();

      // A directory whose listFiles returns null or nothing stays as an empty folder.
      if (contents == null || contents.length == 0) {
        return;
      }

      for (java.io.File next : contents) {
        uploadRecursive(meta.getId(), next);
      }
    }
  }

  /**
   * Folders are detected by the Drive folder MIME type, compared case-insensitively, and get only
   * the folder flag. Files also get their size, MD5 checksum as etag, and creation and
   * modification times in epoch milliseconds. parentId is stored as given, so root listings carry
   * "rootFolder".
   */
  private List<FileItem<File>> toFileItems(
      String parentId,
      List<File> data
  ) {
    List<FileItem<File>> output = new ArrayList<FileItem<File>>();

    for (File next : data) {
      String mimeType = next.getMimeType();
      boolean isFolder = "application/vnd.google-apps.folder".equalsIgnoreCase(mimeType);

      if (!include(isFolder, next.getName())) {
        continue;
      }

      FileItem<File> item = new FileItem<File>();
      item.setDriveType(driveType);
      item.setParent(parentId);
      item.setIdentifier(next.getId());
      item.setResource(next);
      item.setName(next.getName());
      item.setMimeType(mimeType);

      if ("application/vnd.google-apps.folder".equalsIgnoreCase(mimeType)) {
        item.setFolder(true);
      } else {
        // These values come from the list response, which listFiles requests with fields "*".
        item.setSize(next.getSize());
        item.setEtag(next.getMd5Checksum());
        item.setCreationDate(next.getCreatedTime().getValue());
        item.setModificationDate(next.getModifiedTime().getValue());
      }

      output.add(item);
    }

    return output;
  }

  /**
   * Creates one file with the caller's MIME type under parent, using the "root" alias for empty or
   * "rootFolder", and returns its Drive ID.
   */
  @Override
  public String uploadFile(
      String parent,
      String mimeType,
      java.io.File source
  ) throws Exception {
    File metaData = new File();
    metaData.setName(source.getName());
    metaData.setMimeType(mimeType);

    if (TextUtils.isEmpty(parent) || "rootFolder".equals(parent)) {
      metaData.setParents(Collections.singletonList("root"));
    } else {
      metaData.setParents(Collections.singletonList(parent));
    }

    FileContent mediaContent = new FileContent(mimeType, source);
    File result = drive.files().create(metaData, mediaContent).execute();
    return result.getId();
  }

  /**
   * Creates a folder under parent or under root and returns its ID, which listFiles and upload
   * accept as a parent.
   */
  @Override
  public String createFolder(
      String parent,
      String name
  ) throws Exception {
    File metaData = new File();
    metaData.setName(name);
    metaData.setMimeType("application/vnd.google-apps.folder");

    if (TextUtils.isEmpty(parent) || "rootFolder".equals(parent)) {
      metaData.setParents(Collections.singletonList("root"));
    } else {
      metaData.setParents(Collections.singletonList(parent));
    }

    File result = drive.files().create(metaData).setFields("*").execute();
    return result.getId();
  }

  /**
   * identifier is a Drive file ID; files.delete removes the file outright rather than moving it to
   * the trash.
   */
  @Override
  public void deleteFile(String identifier) throws Exception {
    drive.files().delete(identifier).execute();
  }

  /**
   * Downloads the file's media content into target, which is created or truncated.
   * Try-with-resources closes the stream even on failure.
   */
  @Override
  public void downloadFile(
      String identifier,
      java.io.File target
  ) throws Exception {
    try (FileOutputStream outputStream = new FileOutputStream(target)) {
      drive.files().get(identifier).executeMediaAndDownloadTo(outputStream);
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Without an account name nothing is built and connected stays as it was. Otherwise the
   * credential is tied to the stored account name and the drive scopes and supplies tokens as the
   * requests run.
   */
  @Override
  public void init(Context context) throws Exception {
    super.setDriveType(TYPE_GOOGLE_DRIVE);
    String accountName = getAccount().getAccountName();

    if (!TextUtils.isEmpty(accountName)) {
      GoogleAccountCredential googleAccount = GoogleAccountCredential.usingOAuth2(
          context,
          GoogleDriveStorage.DRIVE_SCOPES
      );
      googleAccount.setSelectedAccountName(accountName);

      // When the setting is absent, Drive.DEFAULT_ROOT_URL is passed as the fallback.
      drive = new Drive.Builder(
          transport,
          jsonFactory,
          googleAccount
      ) .setApplicationName("GoodWriter")
        // The setting "key_google_drive_server" (a root URL) sends every call to that server
        // instead of Google's own.
        .setRootUrl(Prefs.getString("key_google_drive_server", Drive.DEFAULT_ROOT_URL))
        .build();

      connected = true;
    }
  }

  /**
   * Builds the query "'<parent>' in parents and trashed=false", using the "root" alias for the
   * root; folder ID abc gives "'abc' in parents and trashed=false". Root items get "rootFolder" as
   * their parent so the caller can pass it back.
   */
  @Override
  public List<FileItem<File>> listFiles(String folder) throws Exception {
    Drive.Files.List files;

    if (TextUtils.isEmpty(folder) || "rootFolder".equals(folder)) {
      StringBuilder builder = new StringBuilder();
      builder.append("'")
          .append("root")
          .append("' in parents and trashed=false");

      files = drive.files().list().setFields("*").setQ(builder.toString());
      return collectPages("rootFolder", files);
    } else {
      files = drive.files().list();

      StringBuilder builder = new StringBuilder();
      builder.append("'")
          .append(folder)
          .append("' in parents and trashed=false");

      return collectPages(folder, files.setFields("*").setQ(builder.toString()));
    }
  }

  /**
   * The update carries only the new name, so the parent and the other metadata stay as they are.
   */
  @Override
  public void renameFile(
      String identifier,
      String name
  ) throws Exception {
    File metaData = new File();
    metaData.setName(name);
    drive.files().update(identifier, metaData).execute();
  }

  /**
   * Empty or "rootFolder" becomes the Drive "root" alias before the recursion starts.
   */
  @Override
  public void upload(
      String identifier,
      java.io.File source,
      String mimeType
  ) throws Exception {
    if (TextUtils.isEmpty(identifier) || "rootFolder".equals(identifier)) {
      uploadRecursive("root", source);
    } else {
      uploadRecursive(identifier, source);
    }
  }
}
