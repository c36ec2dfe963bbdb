package app.filebrowser;

import com.google.standin.DriveServer;
import com.ixlanix.writer.R;

import org.junit.Test;

import java.io.File;

import googledrive.GoogleDriveAuth;

/**
 * The Cloud tab's jobs with a Google Drive account: the sign-in stand-in hands back an account
 * and the setting key_google_drive_server points the Drive client at the stand-in Drive server.
 */
public class GoogleDriveTest extends CloudTest {

    @Override
    File prepare() throws Exception {
        account = GoogleDriveAuth.STAND_IN_ACCOUNT;
        return serve(root -> new DriveServer(root, 0), "key_google_drive_server");
    }

    @Override
    void signIn() {
        home.findViewById(R.id.tv_sing_in_google_drive).performClick();
    }

    @Test
    @Override
    public void backAfterAFailedRootListingListsTheRoot() throws Exception {
        super.backAfterAFailedRootListingListsTheRoot();
    }
}
