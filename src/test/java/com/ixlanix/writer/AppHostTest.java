/*
 * Runs AppHost's start with a fixed list of taps and one file in the Dropbox folder, then checks
 * that every server setting points at the loopback address and that the last screen lists that
 * file.
 */
package com.ixlanix.writer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import app.prefs.Preferences;

/** The start command on this machine: its stand-in servers answer the app, as Dropbox does here. */
public class AppHostTest extends AppHost {

    @Override
    @Test
    public void start() throws Exception {
        File dropbox = new File("target/cloud/dropbox");
        dropbox.mkdirs();
        // Written before start, so the Dropbox server finds the file in its folder when the app
        // lists it.
        Files.writeString(new File(dropbox, "from-dropbox.md").toPath(), "# D");
        System.setProperty("taps", "item_skip,item_navigation_cloud_storage,tv_sing_in_dropbox,stand-in-user");
        try {
            super.start();
        } finally {
            // Cleared in finally, so the taps do not carry over to later tests in the same JVM.
            System.clearProperty("taps");
        }
        for (String setting : new String[]{"key_activation_server", "key_dropbox_server", "key_google_drive_server", "key_onedrive_service_root"}) {
            assertTrue(setting, Preferences.getString(setting, "").startsWith("http://127.0.0.1:"));
        }
        // shown is the last screen AppHost printed, after the Dropbox sign-in.
        assertNotNull(Views.find(shown, "from-dropbox.md"));
    }
}
