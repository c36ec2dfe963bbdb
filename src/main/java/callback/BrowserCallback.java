package callback;

import java.io.File;

/**
 * Told by a folder browser (file list, move sheet) which folder it has opened and which folder
 * the user created in it.
 */
public interface BrowserCallback {
    void onFolderOpened(File folder);

    void onFolderCreated(File folder);
}
