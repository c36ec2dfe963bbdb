// Stand-in for Google Drive's API server (www.googleapis.com/drive/v3), which cannot be reached
// here: a small HTTP server on the loopback address that answers the Drive v3 calls
// GoogleDriveStorage makes (files.list by parent, files.create of a folder or with a resumable
// upload, files.get with alt=media, files.update of the name, files.delete) by doing them on a
// folder of its own. Ids are handed out as files are first seen; "root" is the folder itself.
package com.google.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.FolderServer;

/**
 * Serves the folder root on 127.0.0.1 (port 0 picks a free one). Point the app at it with the
 * preference key_google_drive_server = getUrl().
 */
public class DriveServer extends FolderServer {

    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static final String FILES = "/drive/v3/files";
    private static final String UPLOADS = "/upload/drive/v3/files";
    private static final Pattern PARENT = Pattern.compile("'([^']*)' in parents");

    /**
     * Ids live only in this map and come from lastId starting at 1, so each new server hands them
     * out afresh, whereas a Drive id is permanent.
     */
    private final Map<String, File> files = new HashMap<>();
    /** The metadata of each resumable upload begun and not yet sent, by upload id. */
    private final Map<String, JsonObject> uploads = new HashMap<>();
    private int lastId;

    public DriveServer(File root, int port) {
        super(port);
        files.put("root", root);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/";
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        try {
            String uri = session.getUri();
            Map<String, List<String>> query = session.getParameters();
            String method = session.getHeaders().getOrDefault("x-http-method-override", session.getMethod().name());
            byte[] body = body(session);
            if (uri.equals(FILES) && method.equals("GET")) {
                // Only the parent clause of q is read, and everything comes back in one page with
                // no nextPageToken; Drive would also apply any other condition in the query, such
                // as one on trashed or name.
                Matcher parent = PARENT.matcher(query.get("q").get(0));
                JsonArray list = new JsonArray();
                for (File child : find(parent.find() ? parent.group(1) : "root").listFiles()) {
                    list.add(metadata(child));
                }
                JsonObject json = new JsonObject();
                json.add("files", list);
                return json(json);
            }
            if (uri.equals(FILES) && method.equals("POST")) {
                JsonObject in = JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject();
                File folder = target(in);
                if (!FOLDER.equals(in.get("mimeType").getAsString()) || !folder.mkdir()) {
                    return error(Response.Status.BAD_REQUEST, "Cannot create " + folder.getName());
                }
                return json(metadata(folder));
            }
            if (uri.equals(UPLOADS) && method.equals("POST")) {
                String id = String.valueOf(++lastId);
                uploads.put(id, JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject());
                Response response = newFixedLengthResponse(Response.Status.OK, "application/json", "");
                response.addHeader("Location", getUrl() + UPLOADS.substring(1) + "?uploadType=resumable&upload_id=" + id);
                return response;
            }
            if (uri.equals(UPLOADS) && method.equals("PUT")) {
                // The file is written under its name in the parent, overwriting any file of that
                // name, whereas Drive lets a folder hold several files with one name and would add
                // a new one.
                File file = target(uploads.remove(query.get("upload_id").get(0)));
                Files.write(file.toPath(), body);
                return json(metadata(file));
            }
            if (uri.startsWith(FILES + "/")) {
                File file = find(uri.substring(FILES.length() + 1));
                switch (method) {
                    case "GET":
                        return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                                new ByteArrayInputStream(Files.readAllBytes(file.toPath())), file.length());
                    case "PATCH": {
                        String name = JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject().get("name").getAsString();
                        File renamed = new File(file.getParentFile(), name);
                        if (!file.renameTo(renamed)) {
                            return error(Response.Status.BAD_REQUEST, "Cannot rename " + file.getName());
                        }
                        files.put(uri.substring(FILES.length() + 1), renamed);
                        return json(metadata(renamed));
                    }
                    case "DELETE":
                        delete(file);
                        return newFixedLengthResponse(Response.Status.NO_CONTENT, "application/json", "");
                }
            }
            return error(Response.Status.NOT_FOUND, "Unknown call " + method + " " + uri);
        } catch (IllegalArgumentException e) {
            return error(Response.Status.NOT_FOUND, "File not found: " + e.getMessage());
        } catch (Exception e) {
            return error(Response.Status.INTERNAL_ERROR, String.valueOf(e));
        }
    }

    private File find(String id) {
        File file = files.get(id);
        if (file == null || !file.exists()) throw new IllegalArgumentException(id);
        return file;
    }

    /**
     * Where the new entry that the metadata names goes: its first parent, else the root.
     */
    private File target(JsonObject metadata) {
        String parent = metadata.has("parents") ? metadata.getAsJsonArray("parents").get(0).getAsString() : "root";
        return new File(find(parent), metadata.get("name").getAsString());
    }

    /**
     * The file's id, handed out the first time it is seen.
     */
    private String idOf(File file) {
        for (Map.Entry<String, File> entry : files.entrySet()) {
            if (entry.getValue().equals(file)) return entry.getKey();
        }
        String id = String.valueOf(++lastId);
        files.put(id, file);
        return id;
    }

    private JsonObject metadata(File file) {
        JsonObject json = new JsonObject();
        json.addProperty("kind", "drive#file");
        json.addProperty("id", idOf(file));
        json.addProperty("name", file.getName());
        JsonArray parents = new JsonArray();
        parents.add(idOf(file.getParentFile()));
        json.add("parents", parents);
        if (file.isDirectory()) {
            json.addProperty("mimeType", FOLDER);
            return json;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // The type is guessed from the file name, with text/plain as the fallback, and the
        // mimeType in the upload metadata is not kept, unlike Drive.
        json.addProperty("mimeType", type == null ? "text/plain" : type);
        json.addProperty("size", String.valueOf(file.length()));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String modified = format.format(new Date(file.lastModified()));
        json.addProperty("createdTime", modified);
        json.addProperty("modifiedTime", modified);
        return json;
    }

    private Response json(JsonObject json) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", json.toString());
    }

    private Response error(Response.Status status, String message) {
        return newFixedLengthResponse(status, "application/json",
                "{\"error\":{\"code\":" + status.getRequestStatus() + ",\"message\":\"" + message.replace("\"", "'") + "\"}}");
    }
}
