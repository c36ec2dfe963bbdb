/*
 * Backs the CloudService operations with a Sardine WebDAV client: listing, uploading files and
 * folder trees, creating folders, deleting, renaming by move and downloading. init must run first,
 * since it puts the account's credentials on the client, creates the base URL if absent and sets
 * connected. An empty parent or the literal "rootFolder" stands for the account's base URL, and
 * any other identifier is used directly as a remote path. HTTPS connections use a nested socket
 * factory built on the platform's TLS stack.
 */
package storage;

import android.content.Context;
import android.text.TextUtils;

import com.ixlanix.writer.entity.AccountEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

import cloud.CloudService;
import f3.PathUtils;
import com.github.sardine.DavResource;
import com.github.sardine.Sardine;
import com.github.sardine.impl.SardineImpl;
import app.util.StreamUtils;
import app.path.PathResolver;
import y1.PathResolvers;
import app.log.Logger;

/**
 * 基于WebDav协议的存取代理
 *
 */

public class WebDavAccessor extends CloudService<DavResource> {

    /**
     * Shared by the remote operations here; its HTTPS sockets come from TlsSocketFactory.
     */
    private Sardine webDav = new SardineImpl() {
        @Override
        protected ConnectionSocketFactory createDefaultSecureSocketFactory() {
            return new TlsSocketFactory();
        }
    };

    /**
     * TLS sockets from the platform's SSL socket factory and host name check. HttpClient's own
     * SSLConnectionSocketFactory cannot load on Android: the platform's old
     * org.apache.http.conn.ssl classes (AllowAllHostnameVerifier, ...) stand in place of the
     * ones it needs.
     */
    private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
        @Override
        public Socket createSocket(HttpContext context) {
            // An unconnected plain socket; connectSocket connects it and then adds TLS on top.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
                                    InetSocketAddress local, HttpContext context) throws IOException {
            // Uses the socket HttpClient supplies, or creates one when it passes null.
            Socket plain = socket != null ? socket : createSocket(context);
            if (local != null) {
                plain.bind(local);
            }
            plain.connect(remote, timeout);
            // TLS is layered only after TCP connects, with the target's host name passed for the
            // certificate check.
            return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String host, int port, HttpContext context)
                throws IOException {
            // autoClose true ties the plain socket to the TLS socket, so closing ssl closes both.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, host, port, true);
            // The handshake runs first so the session holds the peer's certificates for the host
            // name check.
            ssl.startHandshake();
            // A certificate that does not match host fails the connection, and the socket is
            // closed before throwing so no open connection is left behind.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ssl.getSession())) {
                ssl.close();
                throw new SSLPeerUnverifiedException("The certificate does not name " + host);
            }
            return ssl;
        }
    }

    /**
     * Only stores the account; nothing touches the network until init.
     */
    public WebDavAccessor(AccountEntity account) {
        this.account = account;
    }

    /**
     * Copies a local file or folder under parent depth first: a folder named notes holding a.txt
     * becomes a remote directory joined from parent and notes, then a PUT of a.txt inside it.
     * Files always go up as text/plain, and a node that is neither file nor folder is skipped.
     */
    private void uploadTree(String parent, File node) throws Exception {
        if (node.isFile()) {
            String filePath = PathUtils.join(parent, node.getName());
            webDav.put(filePath,node,"text/plain");
        } else  if (node.isDirectory()){
            String dirPath = PathUtils.join(parent, node.getName());
            webDav.createDirectory(dirPath);
            File[] children = node.listFiles();
            // listFiles gives null on an I/O error, so such a folder is still created but gets no
            // contents.
            if (children != null && children.length != 0) {
                for (File child: children) {
                    uploadTree(dirPath, child);
                }
            }

        }
    }

    @Override
    public String uploadFile(String folderId, String mimeType, File file) throws Exception {
        String url;
        // The returned url serves as the file's remote identifier, built from the base URL or the
        // given folder path.
        if (TextUtils.isEmpty(folderId) || "rootFolder".equals(folderId)) {
            url = PathUtils.join(account.getUrl(), file.getName());
        } else {
            url = PathUtils.join(folderId, file.getName());
        }
        webDav.put(url,file,mimeType);
        return url;
    }

    @Override
    public String createFolder(String parent, String name) throws Exception {
        String dirPath;
        if (TextUtils.isEmpty(parent) || "rootFolder".equals(parent)) {
            dirPath = PathUtils.join(account.getUrl(), name);
        } else {
            dirPath = PathUtils.join(parent, name);
        }
        webDav.createDirectory(dirPath);
        return dirPath;
    }

    @Override
    public void deleteFile(String id) throws Exception {
        // Lists to depth 1 and hands those entries to PathUtils.deleteChildren before the folder
        // itself is deleted.
        List<DavResource> children = webDav.list(id,1);
        if (children != null && !children.isEmpty()) {
            PathUtils.deleteChildren(account,webDav,children,id);
        }
        webDav.delete(id);
    }

    @Override
    public String getAccountName() {
        return account.getAccountName();
    }

    @Override
    public void init(Context context) throws Exception {
        // Credentials are set before exists(), which already contacts the server; a failure there
        // throws and leaves connected unchanged.
        setDriveType(TYPE_WEBDAV);
        webDav.setCredentials(account.getAccountName(),account.getPassword());
        String baseUrl = account.getUrl();
        if (!webDav.exists(baseUrl)) {
            webDav.createDirectory(baseUrl);
        }

        connected = true;
    }

    @Override
    public List<FileItem<DavResource>> listFiles(String parent) throws Exception {
        if (TextUtils.isEmpty(parent) || "rootFolder".equals(parent)) {
            parent = account.getUrl();
        }
        List<FileItem<DavResource>> files = new ArrayList<>();
        List<DavResource> resources = webDav.list(parent);
        // Decoded, as the resources' names are ("My%20Notes" is "My Notes").
        File targetFile = new File(URI.create(PathUtils.normalizeUrl(parent)).getPath());
        for (DavResource resource : resources) {
            Logger.debug("SardineAccessor", "current resource is " + resource.getHref());
            // Only entries reported with status 200 become items.
            if (HttpURLConnection.HTTP_OK == resource.getStatusCode()) {
                // Skips the entry for the listed folder itself; java.io.File drops a trailing
                // slash, so /dav/notes/ and /dav/notes compare equal.
                if (!targetFile.equals(new File(resource.getPath()))) {
                    // The inherited include filter decides by folder flag and name.
                    if (include(resource.isDirectory(), resource.getName())) {
                        FileItem<DavResource> item = new FileItem<>();
                        item.setDriveType(driveType);
                        item.setParent(parent);
                        item.setIdentifier(PathUtils.buildIdentifier(account, resource));
                        item.setResource(resource);
                        item.setName(resource.getName());
                        item.setMimeType(resource.getContentType());
                        item.setSize(resource.getContentLength());
                        item.setEtag(resource.getEtag());
                        item.setModificationDate(resource.getModified().getTime());
                        item.setFolder(resource.isDirectory());
                        files.add(item);
                    }
                }
            }
        }
        return files;
    }

    @Override
    public void renameFile(String path, String name) throws Exception {
        // Renames the remote file to a sibling with the given name, resolved through the resolver.
        // Passing true lets the move replace an existing target.
        String targetPath = PathUtils.getParentPath(path) + File.separator + name;
        // With getParentPath giving /dav/a and name new.txt, the target before resolving is
        // /dav/a/new.txt, as File.separator is a slash on Android.
        PathResolver resolver = PathResolvers.getPathResolver();
        webDav.move(path,resolver.resolve(targetPath),true);
    }

    @Override
    public void upload(String parent, File folder,String mimeType) throws Exception {
        // Same root mapping as the other methods; the whole local tree is copied under the chosen
        // folder.
        if (TextUtils.isEmpty(parent) || "rootFolder".equals(parent)) {
            uploadTree(account.getUrl(), folder);
        } else {
            uploadTree(parent, folder);
        }
    }

    @Override
    public void downloadFile(String id, File file) throws Exception {
        // The id is normalized before the GET, and the response stream is written into the local
        // file.
        StreamUtils.writeStreamToFile(webDav.get(PathUtils.normalizeUrl(id)),file);
    }
}
