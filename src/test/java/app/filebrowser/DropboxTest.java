package app.filebrowser;

import com.dropbox.standin.DropboxServer;
import com.ixlanix.writer.R;

import org.junit.Test;

import java.io.File;

/**
 * The Cloud tab's jobs with a Dropbox account: the sign-in stand-in hands back a token and the
 * setting key_dropbox_server points the Dropbox SDK at the stand-in Dropbox server.
 */
public class DropboxTest extends CloudTest {

    @Override
    File prepare() throws Exception {
        account = "stand-in-user";
        return serve(root -> new DropboxServer(root, 0), "key_dropbox_server");
    }

    @Override
    void signIn() {
        home.findViewById(R.id.tv_sing_in_dropbox).performClick();
    }

    @Test
    @Override
    public void backAfterAFailedRootListingListsTheRoot() throws Exception {
        super.backAfterAFailedRootListingListsTheRoot();
    }
}
