/*
 * Adapts a Dropbox account to the cloud service interface. init builds a DbxClientV2 from the
 * account's access token, or starts OAuth sign-in when there is none, and the file operations all
 * go through that client, so init must have connected first. Items are addressed by their
 * lowercase Dropbox path, which uploads and folder creation return and which listing, rename,
 * delete and download take back. Several methods treat an empty string or the "rootFolder" marker
 * as the Dropbox root. Listing pages through the folder results and turns each kept entry into a
 * FileItem.
 */
package storage;

import android.content.Context;
import android.text.TextUtils;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CreateFolderResult;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.WriteMode;
import com.ixlanix.writer.entity.AccountEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.FileNames;
import app.util.Prefs;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import cloud.CloudService;

public class DropboxStorage extends CloudService<Metadata> {

  /**
   * Created by init when the account has a token; until then it is null.
   */
  private DbxClientV2 client;

  public DropboxStorage(AccountEntity account) {
    this.account = account;
  }

  /**
   * Walks every page of a listing: it handles the entries in hand, then, while getHasMore is true,
   * fetches the next page by cursor and repeats. Entries that include rejects are dropped. Files
   * get their size, content hash as etag and client-modified time; folders get only the folder
   * flag. parent is stored as given, so root listings carry "rootFolder".
   */
  private List<FileItem<Metadata>> collectFiles(
      String parent,
      ListFolderResult result
  ) throws Exception {
    List<FileItem<Metadata>> output = new ArrayList<FileItem<Metadata>>();

    while (true) {
      for (Metadata next : result.getEntries()) {
        boolean isFolder = next instanceof FolderMetadata;

        if (!include(isFolder, next.getName())) {
          continue;
        }

        FileItem<Metadata> item = new FileItem<Metadata>();
        item.setDriveType(driveType);
        item.setParent(parent);
        item.setResource(next);
        // The lowercase path is the identifier the other methods accept, such as "/notes/a.txt".
        item.setIdentifier(next.getPathLower());
        item.setName(next.getName());

        if (next instanceof FileMetadata) {
          FileMetadata meta = (FileMetadata) next;
          // Every file is reported as text/plain, whatever its extension.
          item.setMimeType("text/plain");
          item.setSize(meta.getSize());
          item.setEtag(meta.getContentHash());
          item.setModificationDate(meta.getClientModified().getTime());
        } else if (next instanceof FolderMetadata) {
          item.setFolder(true);
        }

        output.add(item);
      }

      if (!result.getHasMore()) {
        break;
      }

      // The cursor continues from the last page, so the loop ends when the server reports no more
      // entries.
      result = client.files().listFolderContinue(result.getCursor());
    }

    return output;
  }

  /**
   * Mirrors a local file or directory tree under a Dropbox path. A file is uploaded as parent +
   * separator + name. A directory is created as a folder, and each child is uploaded under the
   * path Dropbox returns for that folder. Entries that are neither a file nor a directory are
   * skipped.
   */
  private void uploadRecursive(
      String parent,
      File source
  ) throws Exception {
    if (source.isFile()) {
      try (InputStream inputStream = new FileInputStream(source)) {
        // Keeps the local modification time as the client-modified time and uses ADD mode, which
        // does not overwrite an existing remote file at that path.
        client.files().uploadBuilder(parent + File.separator + source.getName())
            .withMode(WriteMode.ADD)
            .withClientModified(new Date(source.lastModified()))
            .uploadAndFinish(inputStream);
      } catch (Exception e) {
        throw e;
      }
    } else if (source.isDirectory()) {
      CreateFolderResult result;

      // An empty parent gives "/name" at the root. Otherwise the folder goes under parent, so
      // parent "/docs" and folder "drafts" give "/docs/drafts".
      if (TextUtils.isEmpty(parent)) {
        result = client.files().createFolderV2(File.separator + source.getName());
      } else {
        result = client.files().createFolderV2(parent + File.separator + source.getName());
      }

      FolderMetadata metadata = result.getMetadata();
      File[] contents = source.listFiles();

      // When listFiles returns null or nothing, the folder is created and left empty.
      if (contents == null || contents.length == 0) {
        return;
      }

      for (File next : contents) {
        // Children go under the lowercase path Dropbox reports for the new folder, not under the
        // local name.
        uploadRecursive(metadata.getPathLower(), next);
      }
    }
  }

  /**
   * Uploads one file straight into parent, or into the root for empty or "rootFolder", and returns
   * its lowercase path; parent "/docs" and "a.txt" give "/docs/a.txt". Unlike upload, it does not
   * recurse and does not set the client-modified time.
   */
  @Override
  public String uploadFile(
      String parent,
      String mimeType,
      File source
  ) throws Exception {
    UploadBuilder builder;

    if (TextUtils.isEmpty(parent) || "rootFolder".equals(parent)) {
      builder = client.files().uploadBuilder(File.separator + source.getName());
    } else {
      builder = client.files().uploadBuilder(parent + File.separator + source.getName());
    }

    try (InputStream inputStream = new FileInputStream(source)) {
      FileMetadata metadata = builder.withMode(WriteMode.ADD).uploadAndFinish(inputStream);
      return metadata.getPathLower();
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Creates name under parent, or under the root for empty or "rootFolder", and returns the
   * folder's lowercase path for use as its identifier.
   */
  @Override
  public String createFolder(
      String parent,
      String name
  ) throws Exception {
    FolderMetadata meta;

    if (TextUtils.isEmpty(parent) || "rootFolder".equals(parent)) {
      meta = client.files().createFolderV2(File.separator + name).getMetadata();
    } else {
      meta = client.files().createFolderV2(parent + File.separator + name).getMetadata();
    }

    return meta.getPathLower();
  }

  /**
   * identifier is a Dropbox path as returned by listing or upload.
   */
  @Override
  public void deleteFile(String identifier) throws Exception {
    client.files().deleteV2(identifier);
  }

  /**
   * Streams the remote file into target, which is created or truncated. Try-with-resources closes
   * the stream even when the download fails.
   */
  @Override
  public void downloadFile(
      String identifier,
      File target
  ) throws Exception {
    try (OutputStream outputStream = new FileOutputStream(target)) {
      client.files().download(identifier).download(outputStream);
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * With no token, init only launches the OAuth flow and leaves connected unchanged. Nothing here
   * reads a token from that flow, so init has to run again once the account holds one.
   */
  @Override
  public void init(Context context) throws DbxException {
    // The drive type is set before connecting, so items are tagged even when no token exists.
    super.setDriveType(TYPE_DROPBOX);
    String token = getAccount().getAccessToken();

    if (TextUtils.isEmpty(token)) {
      Auth.startOAuth2Authentication(context, "YOUR_DROPBOX_APP_KEY");
    } else {
      OkHttpClient http = OkHttp3Requestor.defaultOkHttpClient();
      DbxHost host = DbxHost.DEFAULT;
      // The setting "key_dropbox_server" (a base URL) sends every call to that server instead of
      // Dropbox's own hosts, with its scheme and port (the SDK itself always speaks https on 443).
      String server = Prefs.getString("key_dropbox_server", null);
      // For example, a base URL with scheme http and port 8080 points all SDK hosts at its host
      // name, and the interceptor below then rewrites each request to http on port 8080.
      if (!TextUtils.isEmpty(server)) {
        final HttpUrl base = HttpUrl.get(server);
        // All four hosts that DbxHost takes are set to the one configured host.
        host = new DbxHost(base.host(), base.host(), base.host(), base.host());
        // The interceptor rewrites only the scheme and port, keeping the host, path and query that
        // the SDK built.
        http = http.newBuilder().addInterceptor(new Interceptor() {
          @Override
          public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            return chain.proceed(request.newBuilder()
                .url(request.url().newBuilder().scheme(base.scheme()).port(base.port()).build())
                .build());
          }
        }).build();
      }
      // The requestor wraps the OkHttp client, so when a server is set the interceptor applies to
      // every SDK call.
      DbxRequestConfig requestConfig = DbxRequestConfig
          .newBuilder("GoodWriter")
          .withHttpRequestor(new OkHttp3Requestor(http))
          .build();

      // connected is set only after the client exists.
      client = new DbxClientV2(requestConfig, token, host);
      connected = true;
    }
  }

  /**
   * Empty or "rootFolder" lists the root through the empty path that Dropbox uses for it, and the
   * items get "rootFolder" as their parent so the caller can pass it back. Any other value is
   * taken as a Dropbox path.
   */
  @Override
  public List<FileItem<Metadata>> listFiles(String folder) throws Exception {
    ListFolderResult result;

    if (TextUtils.isEmpty(folder) || "rootFolder".equals(folder)) {
      result = client.files().listFolder("");
      return collectFiles("rootFolder", result);
    } else {
      result = client.files().listFolder(folder);
      return collectFiles(folder, result);
    }
  }

  /**
   * Renames by moving within the same folder: the new path is the folder that
   * FileNames.getParentPath gives for identifier, joined with name.
   */
  @Override
  public void renameFile(
      String identifier,
      String name
  ) throws Exception {
    File target = new File(FileNames.getParentPath(identifier), name);
    client.files().moveV2(identifier, target.getPath());
  }

  /**
   * Uploads a file or a whole directory. Empty or "rootFolder" becomes an empty parent, which
   * uploadRecursive places at the root.
   */
  @Override
  public void upload(
      String identifier,
      File source,
      String mimeType
  ) throws Exception {
    if (TextUtils.isEmpty(identifier) || "rootFolder".equals(identifier)) {
      uploadRecursive("", source);
    } else {
      uploadRecursive(identifier, source);
    }
  }
}
