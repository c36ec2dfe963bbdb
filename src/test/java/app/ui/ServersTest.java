package app.ui;

import static com.ixlanix.writer.Views.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlanix.writer.R;
import com.ixlanix.writer.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.util.StorageFolders;

/** The FTP and HTTP servers that Home's FAB menu item "FTP server" runs while its dialog is open. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {

    private Dialog dialog;

    @After
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) dialog.findViewById(R.id.iv_secondary_button).performClick();
    }

    private Dialog openFtpServerDialog() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.fab).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(menu, home.getString(R.string.create_ftp_server)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FtpServerDialog && dialog.isShowing());
        return dialog;
    }

    private static byte[] read(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void dialogServesTheDocumentsOverFtpAndTheEditorOverHttpUntilClosed() throws Exception {
        byte[] content = "# Notes\r\n\nä ✓\n".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(StorageFolders.getDocumentsFolder(), "a.md").toPath(), content);
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Dialog dialog = openFtpServerDialog();
        // the window gains, loses and regains the focus (Android's part): the editor server runs
        dialog.onWindowFocusChanged(true);
        dialog.onWindowFocusChanged(false);
        dialog.onWindowFocusChanged(true);
        try (InputStream page = RuntimeEnvironment.getApplication().getAssets().open("www/editor.html")) {
            assertArrayEquals(page.readAllBytes(), read("http://127.0.0.1:8080/"));
        }

        ((EditText) dialog.findViewById(R.id.et_user_name)).setText("me");
        ((EditText) dialog.findViewById(R.id.et_password)).setText("secret");
        ((EditText) dialog.findViewById(R.id.et_port)).setText(String.valueOf(port));
        dialog.findViewById(R.id.iv_primary_button).performClick();
        TextView title = dialog.findViewById(R.id.tv_title);
        for (int i = 0; i < 100 && !title.getText().toString().startsWith("ftp://"); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String address = title.getText().toString();
        assertTrue(address, address.startsWith("ftp://") && address.endsWith(":" + port));
        String host = address.substring(6, address.lastIndexOf(':'));
        assertNotNull(address, NetworkInterface.getByInetAddress(InetAddress.getByName(host)));

        String root = "ftp://me:secret@127.0.0.1:" + port + "/Documents/";
        assertTrue(new String(read(root), StandardCharsets.UTF_8).contains("a.md"));
        assertArrayEquals(content, read(root + "a.md"));
        assertThrows(IOException.class, () -> read("ftp://me:wrong@127.0.0.1:" + port + "/Documents/a.md"));

        dialog.findViewById(R.id.iv_secondary_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(listening(port));
        assertFalse(listening(8080));
    }

    @Test
    public void emptyPortIsRefused() throws Exception {
        Dialog dialog = openFtpServerDialog();
        ((EditText) dialog.findViewById(R.id.et_user_name)).setText("me");
        ((EditText) dialog.findViewById(R.id.et_password)).setText("secret");
        ((EditText) dialog.findViewById(R.id.et_port)).setText("");
        dialog.findViewById(R.id.iv_primary_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_primary_button).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_secondary_button).getVisibility());
        assertTrue(((EditText) dialog.findViewById(R.id.et_user_name)).isEnabled());
    }
}
