// Stand-in for Microsoft Graph's OneDrive API (graph.microsoft.com), which cannot be reached here:
// a small HTTP server on the loopback address that answers the drive calls OneDriveStorage makes
// through the Graph client (list children, create a folder, get an item by id or by name, rename,
// delete, download the content, and an upload session taking the file in ranges) by doing them on
// a folder of its own. Ids are handed out as items are first seen.
package com.microsoft.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.FolderServer;

/**
 * Serves the folder root on 127.0.0.1 (port 0 picks a free one). Point the app at it with the
 * preference key_onedrive_service_root = getUrl().
 */
public class GraphServer extends FolderServer {

    /** /me/drive/root or /me/drive/items/{id}, then /children, /children/{name}, /content ... */
    private static final Pattern ITEM = Pattern.compile("/me/drive/(root|items/([^/]+))(/children(/([^/]+))?)?(/.*)?");
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    private final File root;
    private final Map<String, File> items = new HashMap<>();
    /** Where each upload session that is still open writes, by session id. */
    private final Map<String, File> uploads = new HashMap<>();
    private int lastId;

    public GraphServer(File root, int port) {
        super(port);
        this.root = root;
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        try {
            String method = session.getMethod().name();
            byte[] body = body(session);
            if (session.getUri().startsWith("/upload/")) {
                return upload(session.getUri().substring("/upload/".length()), session.getHeaders().get("content-range"), body);
            }
            Matcher path = ITEM.matcher(session.getUri());
            if (!path.matches()) return error(Response.Status.NOT_FOUND, "itemNotFound");
            File item = path.group(2) == null ? root : find(path.group(2));
            String children = path.group(3);
            String name = path.group(5);
            String rest = path.group(6) == null ? "" : path.group(6);
            // The request body, with the name and fileSystemInfo times the client sends, is never
            // read, so the stored file keeps the name from the path and the server's own times,
            // whereas Graph applies the times it is given.
            if (name != null && rest.equals("/microsoft.graph.createUploadSession") && method.equals("POST")) {
                if (!item.isDirectory()) return error(Response.Status.BAD_REQUEST, "invalidRequest");
                String id = String.valueOf(++lastId);
                uploads.put(id, new File(item, name));
                JsonObject json = new JsonObject();
                json.addProperty("uploadUrl", getUrl() + "/upload/" + id);
                return json(Response.Status.OK, json);
            }
            if (name != null && rest.isEmpty() && method.equals("GET")) {
                return json(Response.Status.OK, metadata(child(item, name)));
            }
            if (children != null && name == null && method.equals("GET")) {
                JsonArray list = new JsonArray();
                // Every child is returned in one page with no @odata.nextLink, whereas Graph
                // splits large folders into pages.
                for (File child : item.listFiles()) {
                    list.add(metadata(child));
                }
                JsonObject json = new JsonObject();
                json.add("value", list);
                return json(Response.Status.OK, json);
            }
            if (children != null && name == null && method.equals("POST")) {
                File folder = new File(item, read(body).get("name").getAsString());
                if (!folder.mkdir()) return error(Response.Status.CONFLICT, "nameAlreadyExists");
                return json(Response.Status.CREATED, metadata(folder));
            }
            if (children == null && rest.equals("/content") && method.equals("GET")) {
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                        new ByteArrayInputStream(Files.readAllBytes(item.toPath())), item.length());
            }
            if (children == null && rest.isEmpty() && method.equals("PATCH")) {
                File renamed = new File(item.getParentFile(), read(body).get("name").getAsString());
                if (renamed.exists() || !item.renameTo(renamed)) return error(Response.Status.CONFLICT, "nameAlreadyExists");
                items.put(path.group(2), renamed);
                return json(Response.Status.OK, metadata(renamed));
            }
            if (children == null && rest.isEmpty() && method.equals("DELETE")) {
                delete(item);
                return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "");
            }
            return error(Response.Status.BAD_REQUEST, "invalidRequest");
        } catch (IllegalArgumentException e) {
            return error(Response.Status.NOT_FOUND, "itemNotFound");
        } catch (Exception e) {
            return error(Response.Status.INTERNAL_ERROR, String.valueOf(e));
        }
    }

    /**
     * Writes one range of the file; the range that ends the file stores it and closes the session.
     */
    private Response upload(String id, String contentRange, byte[] body) throws Exception {
        File file = uploads.get(id);
        if (file == null) return error(Response.Status.NOT_FOUND, "itemNotFound");
        Matcher range = RANGE.matcher(contentRange == null ? "" : contentRange);
        long start = range.matches() ? Long.parseLong(range.group(1)) : 0;
        long size = range.matches() ? Long.parseLong(range.group(3)) : body.length;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            if (start == 0) out.setLength(0);
            out.seek(start);
            out.write(body);
        }
        if (start + body.length < size) {
            JsonObject json = new JsonObject();
            JsonArray next = new JsonArray();
            next.add((start + body.length) + "-");
            json.add("nextExpectedRanges", next);
            return json(Response.Status.ACCEPTED, json);
        }
        uploads.remove(id);
        return json(Response.Status.CREATED, metadata(file));
    }

    private File find(String id) {
        File file = items.get(id);
        if (file == null || !file.exists()) throw new IllegalArgumentException(id);
        return file;
    }

    private static File child(File folder, String name) {
        File file = new File(folder, name);
        if (!file.exists()) throw new IllegalArgumentException(name);
        return file;
    }

    /**
     * The item's id, handed out the first time it is seen.
     */
    private String idOf(File file) {
        for (Map.Entry<String, File> entry : items.entrySet()) {
            if (entry.getValue().equals(file)) return entry.getKey();
        }
        String id = "item" + (++lastId);
        items.put(id, file);
        return id;
    }

    private JsonObject metadata(File file) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String modified = format.format(new Date(file.lastModified()));
        JsonObject json = new JsonObject();
        json.addProperty("id", idOf(file));
        json.addProperty("name", file.getName());
        json.addProperty("eTag", idOf(file) + "," + file.lastModified());
        // A folder's size is always 0 here, whereas Graph reports the total size of the folder's
        // contents.
        json.addProperty("size", file.isDirectory() ? 0 : file.length());
        // The created time is the file's last-modified time, since no creation time is kept for
        // the file.
        json.addProperty("createdDateTime", modified);
        json.addProperty("lastModifiedDateTime", modified);
        json.add(file.isDirectory() ? "folder" : "file", new JsonObject());
        return json;
    }

    private static JsonObject read(byte[] body) throws Exception {
        return JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject();
    }

    private Response json(Response.Status status, JsonObject json) {
        return newFixedLengthResponse(status, "application/json", json.toString());
    }

    private Response error(Response.Status status, String code) {
        return newFixedLengthResponse(status, "application/json", "{\"error\":{\"code\":\"" + code + "\"}}");
    }
}
