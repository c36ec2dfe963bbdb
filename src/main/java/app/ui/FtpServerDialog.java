/*
 * A bottom sheet that takes a user name, password and port, starts an FtpServerController serving
 * the storage root, and then shows the server address in the title. Separately, an EditorServer on
 * port 8080 is started whenever the window gains focus and is stopped in onStop. The three inputs
 * are pre-filled from Preferences and saved back after a successful start, and the last values are
 * offered next time.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.writer.R;

import java.io.IOException;

import app.common.FtpServerController;
import app.log.Logger;
import app.net.EditorServer;
import app.prefs.Preferences;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.util.LayoutUtils;
import app.util.StorageFolders;
import app.widget.BaseBottomSheetDialog;

public class FtpServerDialog extends BaseBottomSheetDialog {
    private ImageView secondaryButton;
    private ImageView primaryButton;

    private TextView titleView;
    private TextView messageView;

    private EditText userNameInput;
    private EditText passwordInput;
    private EditText portInput;

    private FtpServerController ftpController;
    /**
     * Fixed to port 8080 and independent of the port typed into the form.
     */
    private EditorServer ftpServer;

    public FtpServerDialog(Context context) {
        super(context);
        ftpController = new FtpServerController();
        ftpServer = new EditorServer(8080);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // The isAlive check keeps repeated focus gains from starting the server twice. A start
            // that fails with an IOException shows its message in the content view, which onCreate
            // has set by then.
            if (hasFocus && !ftpServer.isAlive()) {
                ftpServer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
            messageView.setText(e.getLocalizedMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the EditorServer is stopped here; the FTP controller is stopped by the dismiss
        // button.
        ftpServer.stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ftp_server);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.create_ftp_server);

        primaryButton = findViewById(R.id.iv_primary_button);
        primaryButton.setImageResource(R.drawable.ic_done);
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable userName = userNameInput.getText();
                Editable password = passwordInput.getText();
                Editable port = portInput.getText();

                // Fields are checked in order and only the first empty one shakes. For example,
                // with a name but no password, the password field shakes and the port is not
                // checked.
                if (TextUtils.isEmpty(userName)) {
                    LayoutUtils.shakeView(userNameInput.getParent());
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    LayoutUtils.shakeView(passwordInput.getParent());
                    return;
                }
                if (TextUtils.isEmpty(port)) {
                    LayoutUtils.shakeView(portInput.getParent());
                    return;
                }

                // From here on, unless the setup fails, the dialog can only be closed with the
                // dismiss button, which also stops the FTP controller.
                setCancelable(false);

                // The done and dismiss buttons swap before the start, and the catch below swaps
                // them back.
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.VISIBLE);

                try {
                    // Integer.valueOf throws on text such as "abc" or a value past int range; the
                    // catch below shows that message, skips the remaining steps and lets the user
                    // try again.
                    ftpController.setPort(Integer.valueOf(String.valueOf(port)));
                    // The FTP configuration combines the typed credentials with the storage root
                    // folder as the served directory.
                    ftpController.setConfig(ftpController.createConfig(String.valueOf(userName),
                            String.valueOf(password), StorageFolders.getRootFolder()));
                    ftpController.start();

                    // Inputs are locked only after the controller has started, so a failed start
                    // leaves them editable.
                    userNameInput.setEnabled(false);
                    passwordInput.setEnabled(false);
                    portInput.setEnabled(false);

                    // The port is stored as the typed text, and onCreate reads it back with "6565"
                    // as the default.
                    Preferences.putString("key_ftp_last_user_name", String.valueOf(userName));
                    Preferences.putString("key_ftp_last_password", String.valueOf(password));
                    Preferences.putString("key_ftp_last_port", String.valueOf(port));

                } catch (Exception e) {
                    // Save exception
                    Logger.error(e);

                    messageView.setText(e.getLocalizedMessage());
                    setCancelable(true);
                    primaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setVisibility(View.GONE);
                    return;
                }

                // The address lookup runs once the setup above succeeded, and its result replaces
                // the dialog title.
                TaskRunner.execute(new BackgroundTask<String>() {
                    @Override
                    public String doInBackground() {
                        return ftpController.getServerAddress(getContext());
                    }
                }, new TaskCallback<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(String address) {
                        titleView.setText(address);
                    }
                });
            }
        });

        // This field is assigned after the primary listener is created, but that listener reads it
        // only when clicked, by which time it is set.
        secondaryButton = findViewById(R.id.iv_secondary_button);
        secondaryButton.setImageResource(R.drawable.ic_dismiss);
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ftpController.stop();
                dismiss();
            }
        });

        messageView = findViewById(R.id.tv_content);

        userNameInput = findViewById(R.id.et_user_name);
        // An empty string is the default for the name and password, so a first run starts with
        // both fields blank.
        userNameInput.setText(Preferences.getString("key_ftp_last_user_name", ""));

        passwordInput = findViewById(R.id.et_password);
        passwordInput.setText(Preferences.getString("key_ftp_last_password", ""));

        portInput = findViewById(R.id.et_port);
        portInput.setText(Preferences.getString("key_ftp_last_port", "6565"));
    }
}
