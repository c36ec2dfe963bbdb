package app.filebrowser;

import com.dropbox.standin.DropboxServer;
import com.ixlanix.writer.R;

import org.junit.After;

import java.io.File;
import java.nio.file.Files;

import app.util.Prefs;

/**
 * The Cloud tab's jobs with a Dropbox account: the sign-in stand-in hands back a token and the
 * setting key_dropbox_server points the Dropbox SDK at the stand-in Dropbox server.
 */
public class DropboxTest extends CloudTest {
    private DropboxServer server;

    @Override
    File prepare() throws Exception {
        File root = Files.createTempDirectory("dropbox").toFile();
        server = new DropboxServer(root, 0);
        server.start();
        Prefs.putString("key_dropbox_server", server.getUrl());
        account = "stand-in-user";
        return root;
    }

    @Override
    void signIn() {
        home.findViewById(R.id.tv_sing_in_dropbox).performClick();
    }

    @After
    public void stop() {
        server.stop();
    }
}
