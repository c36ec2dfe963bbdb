// Stand-in for the Microsoft Graph Android SDK 1.x (not served by any registry): sends a stream to
// an upload session in chunks of 5 MiB, each a PUT with its Content-Range. A 202 answer asks for
// the next chunk (progress); the last answer holds the stored item (success). An error status is
// passed to the callback's failure; a failed connection throws.
package com.microsoft.graph.concurrency;

import com.google.gson.JsonParser;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.extensions.GraphServiceClient;
import com.microsoft.graph.extensions.IGraphServiceClient;
import com.microsoft.graph.extensions.UploadSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ChunkedUploadProvider<UploadType> {

    private static final int CHUNK_SIZE = 5 * 1024 * 1024;

    private final OkHttpClient http = new OkHttpClient();
    private final UploadSession session;
    private final InputStream input;
    private final int streamSize;
    private final Class<UploadType> uploadTypeClass;

    public ChunkedUploadProvider(UploadSession session, IGraphServiceClient client,
                                 InputStream input, int streamSize, Class<UploadType> uploadTypeClass) {
        this.session = session;
        this.input = input;
        this.streamSize = streamSize;
        this.uploadTypeClass = uploadTypeClass;
    }

    /**
     * Uploads the whole stream. The options are not used.
     */
    public void upload(List<?> options, IProgressCallback<UploadType> callback) throws IOException {
        byte[] buffer = new byte[Math.min(CHUNK_SIZE, Math.max(streamSize, 1))];
        long offset = 0;
        while (true) {
            int length = 0;
            while (length < buffer.length && offset + length < streamSize) {
                int read = input.read(buffer, length, buffer.length - length);
                if (read < 0) {
                    break;
                }
                length += read;
            }
            String range = length == 0 ? "bytes */" + streamSize
                    : "bytes " + offset + "-" + (offset + length - 1) + "/" + streamSize;
            byte[] chunk = new byte[length];
            System.arraycopy(buffer, 0, chunk, 0, length);
            Request request = new Request.Builder()
                    .url(session.uploadUrl)
                    .header("Content-Range", range)
                    .put(RequestBody.create(chunk))
                    .build();
            try (Response response = http.newCall(request).execute()) {
                if (response.code() == 202 && length > 0) {
                    offset += length;
                    callback.progress(offset, streamSize);
                } else if (response.isSuccessful()) {
                    String text = response.body().string();
                    callback.success(uploadTypeClass.cast(
                            GraphServiceClient.toDriveItem(JsonParser.parseString(text).getAsJsonObject())));
                    return;
                } else {
                    callback.failure(new ClientException("Upload: HTTP " + response.code(), null));
                    return;
                }
            }
        }
    }
}
