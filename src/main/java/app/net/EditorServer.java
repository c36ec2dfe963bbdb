/*
 * Embedded NanoHTTPD server that serves the bundled editor page from the app's assets at the root
 * path.
 */
package app.net;

import android.content.res.AssetManager;

import com.ixlanix.writer.application.BaseApplication;

import java.io.InputStream;

import app.log.Logger;
import fi.iki.elonen.NanoHTTPD;

public class EditorServer extends NanoHTTPD {
    public EditorServer(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();

        Response response = null;

        // Only the exact path "/" is handled. Any other URI, or a failure opening the asset,
        // returns null.
        if (uri.equals("/")) {
            try {
                final AssetManager assets = BaseApplication.getInstance().getAssets();
                final InputStream stream = assets.open("www/editor.html");
                // Chunked, so the asset stream is sent without knowing its length in advance.
                response = newChunkedResponse(Response.Status.OK, "text/html", stream);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return response;
    }
}
