/*
 * Wraps an OkHttp client that posts requests asynchronously and releases its resources afterward.
 * The constructor sets 30-second connect, read and write timeouts, retry on connection failure, a
 * pass-through interceptor and custom TLS settings. post enqueues one request and returns at once.
 * shutdown2 tears the client down, so it belongs after the last callback on an instance.
 */
package app.net;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import app.log.Logger;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiClient {
    /**
     * Built once in the constructor and used by both post and shutdown2.
     */
    private OkHttpClient client;

    static {
        MediaType.get("application/json; charset=utf-8");
    }

    public ApiClient() {
        super();
        // Accepts every host name and every certificate
        client = new OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new PassthroughInterceptor())
                .retryOnConnectionFailure(true)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                })
                .sslSocketFactory(SslUtils.createSocketFactory(), new SslUtils.TrustAllManager())
                .build();
    }

    /**
     * Teardown runs in three independent try blocks, so an exception in one step is logged and the
     * rest still run. The steps stop dispatcher work, drop pooled connections, then cancel queued
     * or running calls and close any cache.
     */
    public void shutdown2() {
        try {
            client.dispatcher().executorService().shutdown();
        } catch (Exception ex) {
            Logger.error(ex);
        }

        try {
            client.connectionPool().evictAll();
        } catch (Exception ex) {
            Logger.error(ex);
        }

        try {
            client.dispatcher().cancelAll();
            // cache() is null when no cache was configured, as in this constructor.
            if (client.cache() != null) {
                client.cache().close();
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * The callback runs later on an OkHttp dispatcher thread. If enqueuing throws, the error is
     * only logged and the callback is never invoked.
     */
    public void post(String url, RequestBody requestBody, Callback callback) {
        // header() replaces any existing Client-Type value, while addHeader appends a further
        // value.
        Request request = new Request.Builder()
                .header("Client-Type", "Android")
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("Cache-Control", "no-cache")
                .url(url)
                .post(requestBody)
                .build();

        try {
            client.newCall(request).enqueue(callback);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }
}
