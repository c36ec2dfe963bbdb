package app.net;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import app.log.Logger;
import r6.a0_2;
import r6.b0_2;
import r6.f_2;
import r6.x_2;
import r6.y_2;

public class ApiClient {
    private y_2 client;

    static {
        x_2.f("application/json; charset=utf-8");
    }

    public ApiClient() {
        super();
        // Accepts every host name and every certificate
        client = new y_2.a_2()
                .d(30000L, TimeUnit.MILLISECONDS)
                .J(30000L, TimeUnit.MILLISECONDS)
                .W(30000L, TimeUnit.MILLISECONDS)
                .a(new PassthroughInterceptor())
                .K(true)
                .I(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                })
                .V(SslUtils.createSocketFactory(), new SslUtils.TrustAllManager())
                .c();
    }

    public void shutdown2() {
        try {
            client.m().d().shutdown();
        } catch (Exception ex) {
            Logger.error(ex);
        }

        try {
            client.j().a();
        } catch (Exception ex) {
            Logger.error(ex);
        }

        try {
            client.m().a();
            client.e().a();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public void post(String url, b0_2 requestBody, f_2 callback) {
        a0_2 request = new a0_2.a_2()
                .h("Client-Type", "Android")
                .a("Content-Type", "application/json;charset=utf-8")
                .a("Cache-Control", "no-cache")
                .r(url)
                .k(requestBody)
                .b();

        try {
            client.x(request).z(callback);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }
}
