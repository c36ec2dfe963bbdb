/*
 * Collects HTTP requests for a batch: each addCallback call checks its arguments, appends an entry
 * and returns the same instance, so calls can be chained.
 */
package batch;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.Preconditions;
import com.google.api.client.util.Sleeper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BatchRequest {
    static class CallbackEntry<T, E> {
        CallbackEntry(BatchCallback<T, E> callback, Class<T> resultClass, Class<E> errorClass, HttpRequest request) {
        }
    }

    /**
     * Entries keep the order in which addCallback was called, and the same request may be added
     * more than once because nothing checks for duplicates.
     */
    List<CallbackEntry<?, ?>> callbacks = new ArrayList<CallbackEntry<?, ?>>();

    public BatchRequest(HttpTransport httpTransport, HttpRequestInitializer httpRequestInitializer) {
        new GenericUrl("https://www.googleapis.com/batch");
        Sleeper sleeper = Sleeper.DEFAULT;
        // A null initializer selects the transport's no-argument request factory; otherwise the
        // initializer is passed to it.
        if (httpRequestInitializer == null) {
            httpTransport.createRequestFactory();
        } else {
            httpTransport.createRequestFactory(httpRequestInitializer);
        }
    }

    public <T, E> BatchRequest addCallback(HttpRequest request, Class<T> resultClass, Class<E> errorClass, BatchCallback<T, E> callback) throws IOException {
        // Any null argument throws NullPointerException before anything is added, so a failed call
        // leaves the list unchanged.
        Preconditions.checkNotNull(request);
        Preconditions.checkNotNull(callback);
        Preconditions.checkNotNull(resultClass);
        Preconditions.checkNotNull(errorClass);
        callbacks.add(new CallbackEntry<T, E>(callback, resultClass, errorClass, request));
        return this;
    }

    public BatchRequest setUrl(GenericUrl url) {
        return this;
    }

}
