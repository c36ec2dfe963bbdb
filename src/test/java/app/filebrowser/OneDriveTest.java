package app.filebrowser;

import com.microsoft.standin.GraphServer;
import com.ixlanix.writer.R;

import org.junit.Test;

import java.io.File;

import onedrive.OneDriveAuth;

/**
 * The Cloud tab's jobs with a OneDrive account: the sign-in stand-in hands back a token and the
 * setting key_onedrive_service_root points the Graph client at the stand-in Graph server.
 */
public class OneDriveTest extends CloudTest {

    @Override
    File prepare() throws Exception {
        account = OneDriveAuth.STAND_IN_USER;
        return serve(root -> new GraphServer(root, 0), "key_onedrive_service_root");
    }

    @Override
    void signIn() {
        home.findViewById(R.id.tv_sing_in_onedrive).performClick();
    }

    @Test
    @Override
    public void backAfterAFailedRootListingListsTheRoot() throws Exception {
        super.backAfterAFailedRootListingListsTheRoot();
    }
}
