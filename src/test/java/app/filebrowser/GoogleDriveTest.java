package app.filebrowser;

import com.google.standin.DriveServer;
import com.ixlanix.writer.R;

import org.junit.After;

import java.io.File;
import java.nio.file.Files;

import app.util.Prefs;
import googledrive.GoogleDriveAuth;

/**
 * The Cloud tab's jobs with a Google Drive account: the sign-in stand-in hands back an account and
 * the setting key_google_drive_server points the Drive client at the stand-in Drive server.
 */
public class GoogleDriveTest extends CloudTest {
    private DriveServer server;

    @Override
    File prepare() throws Exception {
        File root = Files.createTempDirectory("drive").toFile();
        server = new DriveServer(root, 0);
        server.start();
        Prefs.putString("key_google_drive_server", server.getUrl());
        account = GoogleDriveAuth.STAND_IN_ACCOUNT;
        return root;
    }

    @Override
    void signIn() {
        home.findViewById(R.id.tv_sing_in_google_drive).performClick();
    }

    @After
    public void stop() {
        server.stop();
    }
}
