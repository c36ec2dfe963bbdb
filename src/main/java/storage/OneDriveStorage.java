/*
 * Adapts a OneDrive account to the cloud service interface through a Microsoft Graph client that
 * init creates from a token kept by OneDriveAuth; the file operations use that client. Items are
 * addressed by drive item ID, and an empty string, null or "rootFolder" maps to the drive root
 * through getRoot(). Listing follows next-page links recursively and converts the kept items to
 * FileItems. Files are uploaded in chunks through an upload session, either one by one through
 * uploadFile or for each file of a local tree through upload, which creates a remote folder for
 * each directory.
 */
package storage;

import android.content.Context;
import android.text.TextUtils;

import com.microsoft.graph.concurrency.ChunkedUploadProvider;
import com.microsoft.graph.concurrency.ICallback;
import com.microsoft.graph.concurrency.IProgressCallback;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.extensions.DriveItem;
import com.microsoft.graph.extensions.DriveItemUploadableProperties;
import com.microsoft.graph.extensions.FileSystemInfo;
import com.microsoft.graph.extensions.Folder;
import com.microsoft.graph.extensions.IDriveItemCollectionPage;
import com.microsoft.graph.extensions.IDriveItemCollectionRequestBuilder;
import com.microsoft.graph.extensions.IGraphServiceClient;
import com.microsoft.graph.extensions.UploadSession;
import com.microsoft.graph.generated.BaseEntity;
import com.microsoft.graph.generated.IBaseDriveItemCollectionRequestBuilder;
import com.microsoft.graph.generated.IBaseDriveItemRequestBuilder;
import com.ixlanix.writer.entity.AccountEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.StreamUtils;
import cloud.CloudService;
import app.log.Logger;
import onedrive.OneDriveAuth;

public class OneDriveStorage extends CloudService<DriveItem> {

  /**
   * Null until init finds a token.
   */
  private IGraphServiceClient graphClient;

  public OneDriveStorage(AccountEntity account) {
    this.account = account;
  }

  /**
   * Appends the current page and, when a next-page builder exists, fetches that page and recurses,
   * so the whole listing is gathered before it returns. The recursion goes one level deeper for
   * each page.
   */
  private void collectPages(
      IDriveItemCollectionPage items,
      List<DriveItem> list
  ) {
    List<DriveItem> page = items.getCurrentPage();

    if (page != null) {
      list.addAll(page);
    }

    IBaseDriveItemCollectionRequestBuilder next = items.getNextPage();

    if (next != null) {
      IDriveItemCollectionPage nextPage = ((IDriveItemCollectionRequestBuilder)next).buildRequest().get();
      collectPages(nextPage, list);
    }
  }

  /**
   * Forwards its arguments unchanged to uploadSession.
   */
  private void uploadItem(
      IGraphServiceClient client,
      String parent,
      File source,
      ICallback<DriveItem> callback
  ) throws Exception {
    uploadSession(
        client,
        parent,
        source,
        callback
    );
  }

  /**
   * A file goes through an upload session. A directory is created as a folder by a POST to its
   * parent's children, or to the root's when parent is empty or null, and each child is then
   * uploaded under the ID the server returned.
   */
  private void uploadTree(
      String parent,
      File source
  ) throws Exception {
    if (source.isFile()) {
      // uploadCallback receives the finished item; its methods do nothing.
      uploadItem(graphClient, parent, source, uploadCallback);
    } else if (source.isDirectory()) {
      DriveItem item = new DriveItem();
      item.name = source.getName();
      item.folder = new Folder();

      BaseEntity result;

      if (TextUtils.isEmpty(parent)) {
        result = graphClient.getMe().getDrive().getRoot().getChildren()
            .buildRequest()
            .post(item);
      } else {
        result = graphClient.getMe().getDrive().getItems(parent).getChildren()
            .buildRequest()
            .post(item);
      }

      for (File next : source.listFiles()) {
        uploadTree(result.id, next);
      }
    }
  }

  /**
   * Creates an upload session for the child named after the file, using the local modification
   * time as lastModifiedDateTime, then streams the file in chunks through ChunkedUploadProvider.
   * The finished DriveItem is passed to callback.success.
   */
  private void uploadSession(
      IGraphServiceClient client,
      String parentId,
      File source,
      final ICallback<DriveItem> callback
  ) throws Exception {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(source.lastModified());

    FileSystemInfo systemInfo = new FileSystemInfo();
    systemInfo.lastModifiedDateTime = calendar;

    DriveItemUploadableProperties properties = new DriveItemUploadableProperties();
    properties.name = source.getName();
    properties.fileSystemInfo = systemInfo;

    // Progress and results are logged under the tag "OneDriveAccessor".
    IProgressCallback<DriveItem> progressCallback = new IProgressCallback<DriveItem>() {
      @Override
      public void progress(long current, long max) {
        Logger.debug("OneDriveAccessor", "progress, current is " + current + ", maximum is " + max);
      }

      @Override
      public void success(DriveItem result) {
        Logger.debug("OneDriveAccessor", "success, name is " + result.name);
        // Only success is passed on to the caller's callback. Failure is thrown to the upload.
        callback.success(result);
      }

      @Override
      public void failure(ClientException error) {
        Logger.debug("OneDriveAccessor", "failure, message is " + error.getMessage());
        // Throwing here ends the upload call with this exception.
        throw error;
      }
    };

    UploadSession session;

    // An empty parentId addresses the root's child by name; otherwise it addresses the child of
    // that item.
    if (TextUtils.isEmpty(parentId)) {
      session = client.getMe().getDrive().getRoot().getChildren(source.getName())
          .getCreateUploadSession(properties)
          .buildRequest()
          .post();
    } else {
      session = client.getMe().getDrive().getItems(parentId).getChildren(source.getName())
          .getCreateUploadSession(properties)
          .buildRequest()
          .post();
    }

    // inputStream.available() is passed as the total size that the provider splits into chunks.
    try (InputStream inputStream = new FileInputStream(source)) {
      new ChunkedUploadProvider<>(
          session,
          client,
          inputStream,
          inputStream.available(),
          DriveItem.class
      ).upload(new ArrayList<>(), progressCallback);
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Folders are recognised by a non-null folder facet. Every item, folder or not, gets its size,
   * eTag, creation and modification times in epoch milliseconds, and a fixed text/plain mime type.
   * parentId is stored as given, so root listings carry "rootFolder".
   */
  private List<FileItem<DriveItem>> toFileItems(
      String parentId,
      List<DriveItem> data
  ) throws Exception {
    List<FileItem<DriveItem>> output = new ArrayList<FileItem<DriveItem>>();

    for (DriveItem next : data) {
      boolean isFolder = next.folder instanceof Folder;

      if (!include(isFolder, next.name)) {
        continue;
      }

      FileItem<DriveItem> item = new FileItem<DriveItem>();
      item.setDriveType(driveType);
      item.setParent(parentId);
      item.setIdentifier(next.id);
      item.setName(next.name);
      item.setResource(next);
      item.setMimeType("text/plain");

      item.setSize(next.size);
      item.setEtag(next.eTag);
      item.setCreationDate(next.createdDateTime.getTimeInMillis());
      item.setModificationDate(next.lastModifiedDateTime.getTimeInMillis());
      item.setFolder(next.folder instanceof Folder);
      output.add(item);
    }

    return output;
  }

  /**
   * Unlike uploadSession, both timestamps are set to the current time rather than the local
   * file's. The upload goes through a session addressed by parent and name, and the item at that
   * same path is then fetched again to return its ID.
   */
  @Override
  public String uploadFile(
      String parent,
      String mimeType,
      File source
  ) throws Exception {
    Calendar createDateTime = Calendar.getInstance();
    createDateTime.setTimeInMillis(System.currentTimeMillis());

    Calendar lastDateTime = Calendar.getInstance();
    lastDateTime.setTimeInMillis(System.currentTimeMillis());

    FileSystemInfo systemInfo = new FileSystemInfo();
    systemInfo.createdDateTime = createDateTime;
    systemInfo.lastModifiedDateTime = lastDateTime;

    DriveItemUploadableProperties properties = new DriveItemUploadableProperties();
    properties.name = source.getName();
    properties.fileSystemInfo = systemInfo;

    IBaseDriveItemRequestBuilder builder;

    if (TextUtils.isEmpty(parent) || "rootFolder".equals(parent)) {
      builder = graphClient.getMe().getDrive().getRoot().getChildren(source.getName());
    } else {
      builder = graphClient.getMe().getDrive().getItems(parent).getChildren(source.getName());
    }

    UploadSession session = builder
        .getCreateUploadSession(properties)
        .buildRequest()
        .post();

    try (InputStream inputStream = new FileInputStream(source)) {
      ChunkedUploadProvider<DriveItem> provider = new ChunkedUploadProvider<>(
          session,
          graphClient,
          inputStream,
          inputStream.available(),
          DriveItem.class
      );

      // uploadProgress does nothing on progress or success and rethrows on failure, so errors come
      // out of this call.
      provider.upload(new ArrayList<>(), uploadProgress);
    } catch (Exception e) {
      throw e;
    }

    // A second GET on the same builder reads the item just uploaded, since no result from the
    // session is kept.
    return builder.buildRequest().get().id;
  }

  /**
   * Posts a DriveItem with a folder facet to the parent's children, or the root's for empty or
   * "rootFolder", and returns the new item's ID.
   */
  @Override
  public String createFolder(
      String parent,
      String name
  ) throws Exception {
    DriveItem item = new DriveItem();
    item.name = name;
    item.folder = new Folder();

    BaseEntity result;

    if (TextUtils.isEmpty(parent) || "rootFolder".equals(parent)) {
      result = graphClient.getMe().getDrive().getRoot().getChildren()
          .buildRequest()
          .post(item);
    } else {
      result = graphClient.getMe().getDrive().getItems(parent).getChildren()
          .buildRequest()
          .post(item);
    }

    return result.id;
  }

  @Override
  public void deleteFile(String identifier) throws Exception {
    // identifier is a drive item ID.
    graphClient
        .getMe()
        .getDrive()
        .getItems(identifier)
        .buildRequest()
        .delete();
  }

  @Override
  public void downloadFile(
      String identifier,
      File target
  ) throws Exception {
    // Fetches the item's content stream and writes it to target through
    // StreamUtils.writeStreamToFile.
    InputStream inputStream = graphClient
        .getMe()
        .getDrive()
        .getItems(identifier)
        .getContent()
        .buildRequest()
        .get();
    StreamUtils.writeStreamToFile(inputStream, target);
  }

  /**
   * The token is looked up by account ID. Without one, no client is created and connected is left
   * unchanged.
   */
  @Override
  public void init(Context context) throws Exception {
    super.setDriveType(TYPE_ONEDRIVE);
    String token = OneDriveAuth.getToken(context, account.getId());

    if (!TextUtils.isEmpty(token)) {
      graphClient = OneDriveAuth.createClient(token);
      connected = true;
    }
  }

  /**
   * Root items get "rootFolder" as their parent so callers can pass it back; any other value is an
   * item ID. All pages are collected before conversion.
   */
  @Override
  public List<FileItem<DriveItem>> listFiles(String folder) throws Exception {
    List<DriveItem> items;

    if (TextUtils.isEmpty(folder) || "rootFolder".equals(folder)) {
      items = new ArrayList<DriveItem>();

      IDriveItemCollectionPage result = graphClient
          .getMe()
          .getDrive()
          .getRoot()
          .getChildren()
          .buildRequest()
          .get();

      collectPages(result, items);
      return toFileItems("rootFolder", items);
    } else {
      items = new ArrayList<DriveItem>();

      IDriveItemCollectionPage result = graphClient
          .getMe()
          .getDrive()
          .getItems(folder)
          .getChildren()
          .buildRequest()
          .get();

      collectPages(result, items);
      return toFileItems(folder, items);
    }
  }

  /**
   * A PATCH that carries only the name renames the item and leaves it in place.
   */
  @Override
  public void renameFile(
      String identifier,
      String name
  ) throws Exception {
    DriveItem item = new DriveItem();
    item.name = name;

    graphClient.getMe().getDrive().getItems(identifier)
        .buildRequest()
        .patch(item);
  }

  /**
   * Empty or "rootFolder" becomes null, so uploadTree posts to the root.
   */
  @Override
  public void upload(
      String identifier,
      File source,
      String mimeType
  ) throws Exception {
    if (TextUtils.isEmpty(identifier) || "rootFolder".equals(identifier)) {
      uploadTree(null, source);
    } else {
      uploadTree(identifier, source);
    }
  }

  /**
   * No-op callback that uploadTree passes for each uploaded file.
   */
  private ICallback<DriveItem> uploadCallback = new ICallback<DriveItem>() {
    @Override
    public void success(DriveItem driveItem) {
    }

    @Override
    public void failure(ClientException ex) {
    }
  };

  /**
   * Used by uploadFile. Its only action is to rethrow a failure.
   */
  private IProgressCallback<DriveItem> uploadProgress = new IProgressCallback<DriveItem>() {
    @Override
    public void progress(long current, long max) {
    }

    @Override
    public void success(DriveItem result) {
    }

    @Override
    public void failure(ClientException ex) {
      throw ex;
    }
  };
}
