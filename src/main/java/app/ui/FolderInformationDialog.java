/*
 * A bottom sheet that shows a folder's entry count, total size, modification time and relative
 * path. setPath, and setMenu if used, must be called before the dialog is created: onCreate
 * schedules the load 300 ms later and does nothing when the path is empty. The size is computed in
 * the background with FileOps.getSize. The entry count and other metadata are read on the callback
 * side in onSuccess.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.ixlanix.writer.R;

import java.io.File;
import java.util.Locale;

import format.DateFormatter;
import app.log.Logger;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.util.FileOps;
import app.util.StorageFolders;
import app.widget.BaseBottomSheetDialog;

public class FolderInformationDialog extends BaseBottomSheetDialog {
    private ImageView backButton;

    private TextView primaryButton;

    private TextView titleView;
    private TextView itemsView;
    private TextView sizeView;
    private TextView lastModifiedView;
    private TextView pathView;

    private ProgressBar progressBar;

    private PopupMenu menu;
    private String path;

    public FolderInformationDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    private void loadFolderInfo(final Context context, final String path) {
        TaskRunner.execute(new BackgroundTask<Long>() {
            @Override
            public Long doInBackground() {
                File file = new File(path);
                // A path that no longer exists gives a size of 0 and then leaves every view
                // unfilled, because onSuccess checks existence again.
                return file.exists() ? FileOps.getSize(file) : 0L;
            }
        }, new TaskCallback<Long>() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Long size) {
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        // File.list returns null when the path is not a readable directory.
                        // Reading its length then throws, the exception is logged, and the
                        // remaining views stay unset.
                        String[] files = file.list();
                        // Counts only the direct entries of the folder, with files and subfolders
                        // alike counted once each.
                        itemsView.setText(String.format("%s", files.length));
                        sizeView.setText(Formatter.formatFileSize(context, size)
                                .toLowerCase(Locale.getDefault()));
                        lastModifiedView.setText(DateFormatter.format(file.lastModified(),
                                "yyyy/MM/dd HH:mm:ss"));
                        // Unlike the file dialog, this shows the folder's own path rather than its
                        // parent.
                        pathView.setText(StorageFolders.toRelativePath(path));
                    }
                } catch (Exception e) {
                    // Save exception
                    Logger.error(e);
                }
            }
        });
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMenu(PopupMenu menu) {
        this.menu = menu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_folder_information);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getStringRes(R.string.information));
        progressBar = findViewById(R.id.progress_bar);
        itemsView = findViewById(R.id.tv_items);
        sizeView = findViewById(R.id.tv_size);
        lastModifiedView = findViewById(R.id.tv_last_modified);
        pathView = findViewById(R.id.tv_path);

        primaryButton = findViewById(R.id.tv_primary_button);
        primaryButton.setText(R.string.done);
        // Done is shown without a menu and Back with one; Back dismisses and reopens the menu.
        primaryButton.setVisibility(menu == null ? View.VISIBLE : View.GONE);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        backButton = findViewById(R.id.iv_primary_button);
        backButton.setImageResource(R.drawable.ic_go_back);
        backButton.setVisibility(menu == null ? View.GONE : View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                menu.show();
            }
        });

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null or empty path skips loading, so the views keep their layout text.
                if (!TextUtils.isEmpty(path)) {
                    loadFolderInfo(getContext(), path);
                }
            }
        }, 300);
    }
}
