// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): the Graph client
// with just the drive calls OneDriveStorage makes. Each request is sent at once over HTTP (OkHttp)
// to the service root (Graph's own unless setServiceRoot names another server), with the access
// token as bearer; an error status or a failed connection throws ClientException.
package com.microsoft.graph.extensions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.generated.IBaseDriveItemCollectionRequestBuilder;
import com.microsoft.graph.generated.IBaseDriveItemRequestBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Only id, name, eTag, size, the two times and the folder facet are read from Graph's JSON into a
 * drive item, whereas the SDK's serializer fills every property the answer carries; the file
 * facet, parent reference and the rest stay unset here.
 */
public class GraphServiceClient implements IGraphServiceClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient http = new OkHttpClient();
    private final String accessToken;
    private String serviceRoot = "https://graph.microsoft.com/v1.0";

    public GraphServiceClient(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setServiceRoot(String serviceRoot) {
        this.serviceRoot = serviceRoot;
    }

    @Override
    public UserRequestBuilder getMe() {
        return new UserRequestBuilder(serviceRoot + "/me");
    }

    /**
     * Sends the request; the response body is the caller's to close.
     */
    private Response send(String method, String url, JsonObject body) {
        Request request = new Request.Builder()
                .url(url)
                .header("Authorization", "Bearer " + accessToken)
                .method(method, body == null ? null : RequestBody.create(body.toString(), JSON))
                .build();
        Response response;
        try {
            response = http.newCall(request).execute();
        } catch (IOException e) {
            throw new ClientException(method + " " + url + " failed", e);
        }
        if (!response.isSuccessful()) {
            response.close();
            // An error status throws a plain ClientException naming only the method, URL and
            // status code, whereas the SDK throws GraphServiceException, a ClientException
            // subclass that carries Graph's error body; code that catches ClientException sees
            // both.
            throw new ClientException(method + " " + url + ": HTTP " + response.code(), null);
        }
        return response;
    }

    /**
     * Sends the request and reads its JSON answer (null for an empty one).
     */
    private JsonObject call(String method, String url, JsonObject body) {
        try (Response response = send(method, url, body)) {
            String text = response.body().string();
            return text.isEmpty() ? null : JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new ClientException(method + " " + url + " failed", e);
        }
    }

    private static String segment(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Graph's times are UTC ("2024-05-01T10:00:00.123Z"); the fraction is dropped.
     */
    private static Calendar toCalendar(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        String text = value.getAsString();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        try {
            calendar.setTime(dateFormat().parse(text.substring(0, Math.min(19, text.length()))));
        } catch (ParseException e) {
            throw new ClientException("Bad date " + text, e);
        }
        return calendar;
    }

    private static String toText(Calendar calendar) {
        return dateFormat().format(calendar.getTime()) + "Z";
    }

    private static String getString(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * Reads a drive item from Graph's JSON.
     */
    public static DriveItem toDriveItem(JsonObject json) {
        DriveItem item = new DriveItem();
        item.id = getString(json, "id");
        item.name = getString(json, "name");
        item.eTag = getString(json, "eTag");
        item.size = json.has("size") ? json.get("size").getAsLong() : null;
        item.createdDateTime = toCalendar(json.get("createdDateTime"));
        item.lastModifiedDateTime = toCalendar(json.get("lastModifiedDateTime"));
        item.folder = json.has("folder") ? new Folder() : null;
        return item;
    }

    /**
     * Only the name and the folder facet are sent, so a patch or post carries no other field set
     * on the item, whereas the SDK serializes every field that is set.
     */
    private static JsonObject toJson(DriveItem item) {
        JsonObject json = new JsonObject();
        if (item.name != null) {
            json.addProperty("name", item.name);
        }
        if (item.folder != null) {
            json.add("folder", new JsonObject());
        }
        return json;
    }

    public class UserRequestBuilder {
        private final String url;

        UserRequestBuilder(String url) {
            this.url = url;
        }

        public DriveRequestBuilder getDrive() {
            return new DriveRequestBuilder(url + "/drive");
        }
    }

    public class DriveRequestBuilder {
        private final String url;

        DriveRequestBuilder(String url) {
            this.url = url;
        }

        public DriveItemRequestBuilder getRoot() {
            return new DriveItemRequestBuilder(url + "/root");
        }

        public DriveItemRequestBuilder getItems(String id) {
            return new DriveItemRequestBuilder(url + "/items/" + segment(id));
        }
    }

    public class DriveItemRequestBuilder implements IBaseDriveItemRequestBuilder {
        private final String url;

        DriveItemRequestBuilder(String url) {
            this.url = url;
        }

        @Override
        public DriveItemRequest buildRequest() {
            return new DriveItemRequest(url);
        }

        @Override
        public DriveItemCollectionRequestBuilder getChildren() {
            return new DriveItemCollectionRequestBuilder(url + "/children");
        }

        @Override
        public DriveItemRequestBuilder getChildren(String name) {
            return new DriveItemRequestBuilder(url + "/children/" + segment(name));
        }

        @Override
        public UploadSessionRequestBuilder getCreateUploadSession(DriveItemUploadableProperties item) {
            return new UploadSessionRequestBuilder(url + "/microsoft.graph.createUploadSession", item);
        }

        @Override
        public ContentRequestBuilder getContent() {
            return new ContentRequestBuilder(url + "/content");
        }
    }

    public class DriveItemCollectionRequestBuilder implements IDriveItemCollectionRequestBuilder {
        private final String url;

        DriveItemCollectionRequestBuilder(String url) {
            this.url = url;
        }

        @Override
        public DriveItemCollectionRequest buildRequest() {
            return new DriveItemCollectionRequest(url);
        }
    }

    public class DriveItemRequest {
        private final String url;

        DriveItemRequest(String url) {
            this.url = url;
        }

        public DriveItem get() {
            return toDriveItem(call("GET", url, null));
        }

        /**
         * Changes the fields set on item (here the name) and returns the updated item.
         */
        public DriveItem patch(DriveItem item) {
            return toDriveItem(call("PATCH", url, toJson(item)));
        }

        public void delete() {
            send("DELETE", url, null).close();
        }
    }

    public class DriveItemCollectionRequest {
        private final String url;

        DriveItemCollectionRequest(String url) {
            this.url = url;
        }

        /**
         * One page of the list; Graph's "@odata.nextLink" becomes the next page's address.
         */
        public IDriveItemCollectionPage get() {
            JsonObject json = call("GET", url, null);
            List<DriveItem> items = new ArrayList<>();
            for (JsonElement value : json.getAsJsonArray("value")) {
                items.add(toDriveItem(value.getAsJsonObject()));
            }
            String next = getString(json, "@odata.nextLink");
            return new DriveItemCollectionPage(items,
                    next == null ? null : new DriveItemCollectionRequestBuilder(next));
        }

        /**
         * Creates the item (a folder, when its folder facet is set) in this list.
         */
        public DriveItem post(DriveItem item) {
            return toDriveItem(call("POST", url, toJson(item)));
        }
    }

    public static class DriveItemCollectionPage implements IDriveItemCollectionPage {
        private final List<DriveItem> page;
        private final IBaseDriveItemCollectionRequestBuilder next;

        DriveItemCollectionPage(List<DriveItem> page, IBaseDriveItemCollectionRequestBuilder next) {
            this.page = page;
            this.next = next;
        }

        @Override
        public List<DriveItem> getCurrentPage() {
            return page;
        }

        @Override
        public IBaseDriveItemCollectionRequestBuilder getNextPage() {
            return next;
        }
    }

    public class UploadSessionRequestBuilder {
        private final String url;
        private final DriveItemUploadableProperties item;

        UploadSessionRequestBuilder(String url, DriveItemUploadableProperties item) {
            this.url = url;
            this.item = item;
        }

        public UploadSessionRequest buildRequest() {
            return new UploadSessionRequest(url, item);
        }
    }

    public class UploadSessionRequest {
        private final String url;
        private final DriveItemUploadableProperties item;

        UploadSessionRequest(String url, DriveItemUploadableProperties item) {
            this.url = url;
            this.item = item;
        }

        /**
         * Opens the session; its upload URL takes the file's chunks (ChunkedUploadProvider).
         */
        public UploadSession post() {
            JsonObject properties = new JsonObject();
            properties.addProperty("name", item.name);
            if (item.fileSystemInfo != null) {
                JsonObject info = new JsonObject();
                if (item.fileSystemInfo.createdDateTime != null) {
                    info.addProperty("createdDateTime", toText(item.fileSystemInfo.createdDateTime));
                }
                if (item.fileSystemInfo.lastModifiedDateTime != null) {
                    info.addProperty("lastModifiedDateTime",
                            toText(item.fileSystemInfo.lastModifiedDateTime));
                }
                properties.add("fileSystemInfo", info);
            }
            JsonObject body = new JsonObject();
            body.add("item", properties);
            UploadSession session = new UploadSession();
            // Only uploadUrl is kept from the answer; the expiration time and next expected ranges
            // that Graph also returns are dropped.
            session.uploadUrl = getString(call("POST", url, body), "uploadUrl");
            return session;
        }
    }

    public class ContentRequestBuilder {
        private final String url;

        ContentRequestBuilder(String url) {
            this.url = url;
        }

        public ContentRequest buildRequest() {
            return new ContentRequest(url);
        }
    }

    public class ContentRequest {
        private final String url;

        ContentRequest(String url) {
            this.url = url;
        }

        /**
         * The file's bytes; closing the stream ends the response.
         */
        public InputStream get() {
            return send("GET", url, null).body().byteStream();
        }
    }
}
