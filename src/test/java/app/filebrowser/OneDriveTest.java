package app.filebrowser;

import com.ixlanix.writer.R;
import com.microsoft.standin.GraphServer;

import org.junit.After;

import java.io.File;
import java.nio.file.Files;

import app.util.Prefs;
import onedrive.OneDriveAuth;

/**
 * The Cloud tab's jobs with a OneDrive account: the sign-in stand-in hands back a token and the
 * setting key_onedrive_service_root points the Graph client at the stand-in Graph server.
 */
public class OneDriveTest extends CloudTest {
    private GraphServer server;

    @Override
    File prepare() throws Exception {
        File root = Files.createTempDirectory("onedrive").toFile();
        server = new GraphServer(root, 0);
        server.start();
        Prefs.putString("key_onedrive_service_root", server.getUrl());
        account = OneDriveAuth.STAND_IN_USER;
        return root;
    }

    @Override
    void signIn() {
        home.findViewById(R.id.tv_sing_in_onedrive).performClick();
    }

    @After
    public void stop() {
        server.stop();
    }
}
