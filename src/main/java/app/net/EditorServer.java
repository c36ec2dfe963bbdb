package app.net;

import android.content.res.AssetManager;

import com.ixlanix.writer.application.BaseApplication;

import java.io.InputStream;

import app.log.Logger;
import f5.a_2;

public class EditorServer extends a_2 {
    public EditorServer(int port) {
        super(port);
    }

    @Override
    public o_2 r(m_2 session) {
        String uri = session.getUri();

        o_2 response = null;

        if (uri.equals("/")) {
            try {
                final AssetManager assets = BaseApplication.getInstance().getAssets();
                final InputStream stream = assets.open("www/editor.html");
                response = n(o_2.d_2.OK, "text/html", stream);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return response;
    }
}
