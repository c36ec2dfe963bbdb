/*
 * OkHttp interceptor that forwards each request unchanged to the next link in the chain and
 * returns its response as is.
 */
package app.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PassthroughInterceptor implements Interceptor
{
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {
        Request request = chain.request();
        return chain.proceed(request);
    }
}
