// Stand-in for Dropbox's API servers (api.dropboxapi.com, content.dropboxapi.com), which cannot be
// reached here: a small HTTP server on the loopback address that answers the API v2 calls
// DropboxStorage makes (list_folder, upload, download, create_folder_v2, delete_v2, move_v2) by
// doing them on a folder of its own. Paths are matched without regard to case, as Dropbox does.
package com.dropbox.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import standin.FolderServer;

/**
 * Serves the folder root on 127.0.0.1 (port 0 picks a free one). Point the app at it with the
 * preference key_dropbox_server = getUrl().
 */
public class DropboxServer extends FolderServer {

    private final File root;

    public DropboxServer(File root, int port) {
        super(port);
        this.root = root;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            byte[] body = body(session);
            String arg = session.getHeaders().get("dropbox-api-arg");
            JsonObject in = JsonParser.parseString(arg != null ? arg : new String(body, "UTF-8")).getAsJsonObject();
            switch (session.getUri()) {
                case "/2/files/list_folder": {
                    StringBuilder entries = new StringBuilder();
                    File[] children = find(in.get("path").getAsString()).listFiles();
                    for (File child : children) {
                        entries.append(entries.length() == 0 ? "" : ",").append(metadata(child));
                    }
                    // Every entry comes back in one reply, with has_more false and a fixed cursor,
                    // whereas the Dropbox API may split a long listing into pages that are fetched
                    // with list_folder/continue.
                    return json("{\"entries\":[" + entries + "],\"cursor\":\"end\",\"has_more\":false}");
                }
                case "/2/files/upload": {
                    File file = target(in.get("path").getAsString());
                    // The upload's mode argument is ignored, so an existing file is always
                    // overwritten; Dropbox's default mode, add, keeps the existing file and
                    // reports a conflict instead.
                    Files.write(file.toPath(), body);
                    return json(metadata(file));
                }
                case "/2/files/download": {
                    File file = find(in.get("path").getAsString());
                    Response response = newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                            new ByteArrayInputStream(Files.readAllBytes(file.toPath())), file.length());
                    response.addHeader("Dropbox-API-Result", metadata(file));
                    return response;
                }
                case "/2/files/create_folder_v2": {
                    File folder = target(in.get("path").getAsString());
                    if (!folder.mkdir()) return conflict("path/conflict/folder/");
                    return json("{\"metadata\":" + metadata(folder) + "}");
                }
                case "/2/files/delete_v2": {
                    File file = find(in.get("path").getAsString());
                    String metadata = metadata(file);
                    delete(file);
                    return json("{\"metadata\":" + metadata + "}");
                }
                case "/2/files/move_v2": {
                    File from = find(in.get("from_path").getAsString());
                    File to = target(in.get("to_path").getAsString());
                    if (!from.renameTo(to)) return conflict("to/conflict/");
                    return json("{\"metadata\":" + metadata(to) + "}");
                }
                default:
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Unknown call");
            }
        } catch (IllegalArgumentException e) {
            return conflict("path/not_found/");
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    /**
     * The file at a Dropbox path ("" or "/" is the root), each name matched without case.
     */
    private File find(String path) {
        File file = root;
        for (String name : path.split("/")) {
            if (name.isEmpty()) continue;
            File match = null;
            String[] names = file.list();
            for (int i = 0; names != null && i < names.length && match == null; i++) {
                if (names[i].equalsIgnoreCase(name)) match = new File(file, names[i]);
            }
            if (match == null) throw new IllegalArgumentException(path);
            file = match;
        }
        return file;
    }

    /**
     * Where a new entry at the path goes (its folder must exist).
     */
    private File target(String path) {
        int slash = path.lastIndexOf('/');
        return new File(find(path.substring(0, Math.max(slash, 0))), path.substring(slash + 1));
    }

    private String metadata(File file) {
        String path = root.toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
        // The id here is a hash of the lower-case path, so it changes when an entry is moved or
        // renamed, whereas a Dropbox id stays with the file.
        String common = "\"name\":\"" + file.getName() + "\",\"id\":\"id:" + Math.abs(path.toLowerCase(Locale.ROOT).hashCode())
                + "\",\"path_lower\":\"/" + path.toLowerCase(Locale.ROOT) + "\",\"path_display\":\"/" + path + "\"";
        if (file.isDirectory()) {
            return "{\".tag\":\"folder\"," + common + "}";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String modified = format.format(new Date(file.lastModified()));
        return "{\".tag\":\"file\"," + common + ",\"client_modified\":\"" + modified + "\",\"server_modified\":\""
                + modified + "\",\"rev\":\"" + String.format("%015x", file.lastModified()) + "\",\"size\":" + file.length() + "}";
    }

    private Response json(String text) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", text);
    }

    private Response conflict(String summary) {
        return newFixedLengthResponse(Response.Status.CONFLICT, "application/json",
                "{\"error_summary\":\"" + summary + "\",\"error\":{\".tag\":\"other\"}}");
    }
}
