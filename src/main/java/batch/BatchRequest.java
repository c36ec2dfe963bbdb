package batch;

import com.google.api.client.util.x_2;
import com.google.api.client.util.z_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import http.HttpTransport;
import http.Request;
import http.RequestInitializer;
import http.RequestUrl;

public final class BatchRequest {
    static class CallbackEntry<T, E> {
        CallbackEntry(BatchCallback<T, E> callback, Class<T> resultClass, Class<E> errorClass, Request request) {
        }
    }

    /**
     * Package-private so code in the batch package can read the entries.
     */
    List<CallbackEntry<?, ?>> callbacks = new ArrayList<CallbackEntry<?, ?>>();

    public BatchRequest(HttpTransport httpTransport, RequestInitializer httpRequestInitializer) {
        new RequestUrl("https://www.googleapis.com/batch");
        z_2 objectParser = z_2.a;
        // A null initializer selects the plain request factory instead of an initialized one.
        if (httpRequestInitializer == null) {
            httpTransport.createRequestFactory();
        } else {
            httpTransport.createInitializedRequestFactory(httpRequestInitializer);
        }
    }

    /**
     * Entries are kept in the order added; returning this lets several addCallback calls be
     * chained on one batch.
     */
    public <T, E> BatchRequest addCallback(Request request, Class<T> resultClass, Class<E> errorClass, BatchCallback<T, E> callback) throws IOException {
        x_2.d(request);
        x_2.d(callback);
        x_2.d(resultClass);
        x_2.d(errorClass);
        callbacks.add(new CallbackEntry<T, E>(callback, resultClass, errorClass, request));
        return this;
    }

    public BatchRequest setUrl(RequestUrl url) {
        return this;
    }

}
