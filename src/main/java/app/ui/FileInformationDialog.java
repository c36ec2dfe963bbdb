/*
 * A bottom sheet that shows character, word and line counts for a FileEntity, plus the file's
 * name, modification time, size and parent path. setEntity, and setMenu if used, must be called
 * before the dialog is created: onCreate reads the menu to pick Done or Back, and schedules
 * loadFileInfo 300 ms later with the entity. Counting runs in a background task, and the file
 * metadata is read in onSuccess on the callback side.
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
import com.ixlanix.writer.entity.FileEntity;

import java.io.File;
import java.util.Locale;

import format.DateFormatter;
import app.editor.TextStatistics;
import app.io.DocumentIo;
import app.log.Logger;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.util.StorageFolders;
import app.widget.BaseBottomSheetDialog;

public class FileInformationDialog extends BaseBottomSheetDialog {
    private ImageView backButton;

    private TextView primaryButton;

    private TextView titleView;
    private TextView lastModifiedView;
    private TextView sizeView;
    private TextView pathView;
    private TextView charactersView;
    private TextView wordsView;
    private TextView paragraphsView;

    private ProgressBar progressBar;

    private PopupMenu menu;
    /**
     * Set by setEntity, which also takes the entity's text into fallbackText.
     */
    private FileEntity entity;

    private String fallbackText;

    public FileInformationDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Counts come from the file on disk when the path names an existing file. An existing path
     * that points to a missing file gives all counts as zero. The fallback text is used only when
     * the path is empty.
     */
    private void loadFileInfo(final FileEntity entity) {
        TaskRunner.execute(new BackgroundTask<TextStatistics>() {
            @Override
            public TextStatistics doInBackground() {
                TextStatistics statistics = new TextStatistics();
                String filePath = entity.getPath();
                // An entity with no path, such as an unsaved document, is counted from its text
                // (fallbackText) instead; with neither, all counts stay at zero.
                if (TextUtils.isEmpty(filePath)) {
                    if (!TextUtils.isEmpty(fallbackText)) {
                        statistics.update(fallbackText);
                    }
                } else {
                    File file = new File(filePath);
                    if (file.exists()) {
                        String text = DocumentIo.readText(file);
                        statistics.update(text);
                    }
                }
                return statistics;
            }
        }, new TaskCallback<TextStatistics>() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(TextStatistics statistics) {
                charactersView.setText(String.valueOf(statistics.getCharCount()));
                wordsView.setText(String.valueOf(statistics.getWordCount()));
                // The paragraphs view shows getLineCount.
                paragraphsView.setText(String.valueOf(statistics.getLineCount()));

                try {
                    // With an empty path, File("") does not exist, so the title shows the
                    // not-exists text while the counts come from fallbackText. A null path makes
                    // the File constructor throw; the exception is logged and the title stays
                    // "information".
                    File file = new File(entity.getPath());
                    if (file.exists()) {
                        titleView.setText(file.getName());
                        // The pattern adds the full weekday name after the time.
                        lastModifiedView.setText(DateFormatter.format(file.lastModified(),
                                "yyyy/MM/dd HH:mm:ss EEEE"));
                        // The formatted size is lower-cased with the default locale, for example
                        // "12 KB" becomes "12 kb".
                        sizeView.setText(Formatter.formatFileSize(getContext(), file.length())
                                .toLowerCase(Locale.getDefault()));
                        // Shows the containing folder, not the file itself, as a path relative to
                        // StorageFolders.
                        pathView.setText(StorageFolders.toRelativePath(file.getParent()));

                    } else {
                        titleView.setText(getStringRes(R.string.file_does_not_exists));
                    }
                } catch (Exception e) {
                    // Save exception
                    Logger.error(e);
                }
            }
        });
    }

    public void setMenu(PopupMenu menu) {
        this.menu = menu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_information);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getStringRes(R.string.information));
        progressBar = findViewById(R.id.progress_bar);
        charactersView = findViewById(R.id.tv_characters);
        wordsView = findViewById(R.id.tv_words);
        paragraphsView = findViewById(R.id.tv_paragraphs);
        lastModifiedView = findViewById(R.id.tv_last_modified);
        sizeView = findViewById(R.id.tv_size);
        pathView = findViewById(R.id.tv_path);

        primaryButton = findViewById(R.id.tv_primary_button);
        primaryButton.setText(R.string.done);
        // Exactly one of the two buttons is visible: Done when there is no menu, and Back, which
        // reopens the menu, when there is one.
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
                // menu is non-null here, since the back button is visible only when a menu was
                // set.
                menu.show();
            }
        });

        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFileInfo(entity);
            }
        }, 300);
    }

    /**
     * Must run before the delayed load in onCreate; a null entity throws here at getText.
     */
    public void setEntity(FileEntity entity) {
        this.entity = entity;
        this.fallbackText = entity.getText();
    }
}
