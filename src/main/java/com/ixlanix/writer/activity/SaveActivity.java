/*
 * Shows text taken from a shared cache in a read-only preview, with its character, word and
 * paragraph counts, and lets the user save it as a file or as a draft. An empty path on fileEntity
 * means the text has not been saved yet. The close button, the floating button and the menu all
 * branch on that path. Saving writes the file on a background task, fills fileEntity, then
 * switches the floating button to open the editor and shows the file's date, size and folder. The
 * cached text is cleared on destroy unless the caller asked to keep it.
 */
package com.ixlanix.writer.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.DraftEntity;
import com.ixlanix.writer.entity.FileEntity;

import app.cache.CacheHolder;
import app.callback.DialogCallback;
import callback.KeyboardListener;
import component.AppComponents;
import app.data.EditorSettings;
import app.data.FileStore;
import app.editor.ScrollSeekBarController;
import app.editor.TextStatistics;
import format.DateFormatter;
import app.io.DocumentIo;
import app.keys.KeyboardWatcher;
import app.log.Logger;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.ui.ConfirmDialog;
import app.ui.DoneAnimationPopup;
import app.ui.FolderMoveSheet;
import app.util.BackupUtils;
import app.util.FileNames;
import app.util.StorageFolders;
import app.widget.BaseModel;

import java.io.File;
import java.util.Locale;

public class SaveActivity extends ExtendedFileActivity {

    /**
     * The single source of the text. onCreate reads it once into text, and onDestroy may clear it.
     */
    private CacheHolder cacheManager = CacheHolder.getInstance();
    private String text;
    private TextView contentView, charactersView, wordsView, paragraphsView, modifiedView, sizeView, pathView;
    private SeekBar seekBar;
    private ScrollSeekBarController scrollSynchronizer = new ScrollSeekBarController();
    private ProgressBar progressBar;
    /**
     * Shared between the save task's background thread, which fills it, and the UI callbacks,
     * which read its path to decide which actions apply.
     */
    private FileEntity fileEntity = new FileEntity();
    private FloatingActionButton fab;
    /**
     * Read from the launching intent and true when the extra is missing, so by default the cache
     * does not outlive this screen.
     */
    private boolean emptyCache;

    private void setupViews() {
        setToolbarTitleWithIcon("", R.drawable.ic_dismiss)
                .setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // unsaved if there is no file info
                        if (TextUtils.isEmpty(fileEntity.getPath())) {
                            final ConfirmDialog confirmDialog = new ConfirmDialog(SaveActivity.this);
                            confirmDialog.setTitleText(getString(R.string.discard_changes));
                            confirmDialog.setMessageRes(R.string.hint_discard_file);
                            confirmDialog.setNeutralText(getString(R.string.quit));
                            confirmDialog.setNegativeText(getString(R.string.cancel));
                            confirmDialog.setPositiveText(getString(R.string.save));
                            confirmDialog.setCallback(new DialogCallback<ConfirmDialog>() {
                                @Override
                                public void onCancel(ConfirmDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNeutral(ConfirmDialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }

                                @Override
                                public void onConfirm(ConfirmDialog dialog) {
                                    dialog.dismiss();
                                    showSaveSheet();
                                }
                            });
                            confirmDialog.show();
                        } else {
                            finish();
                        }
                    }
                });
        BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar);
        contentView = findViewById(R.id.tv_content);
        // The maximum length filter sets an effectively unlimited cap, so long cached text is
        // shown in full.
        contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
        contentView.setPaddingRelative(EditorSettings.getLinePadding(), contentView.getPaddingTop(), EditorSettings.getLinePadding(), contentView.getPaddingBottom());
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, EditorSettings.getTextSize(this));
        contentView.setLineSpacing(EditorSettings.getLineSpacing(), contentView.getLineSpacingMultiplier());
        // Disabled so the preview cannot be edited. Editing happens in EditorActivity once the
        // text is saved.
        contentView.setEnabled(false);
        contentView.setText(text);
        seekBar = findViewById(R.id.seek_bar);
        scrollSynchronizer.attach(contentView, seekBar);
        progressBar = findViewById(R.id.progress_bar_indeterminate);
        progressBar.setVisibility(View.GONE);
        charactersView = findViewById(R.id.tv_characters);
        wordsView = findViewById(R.id.tv_words);
        paragraphsView = findViewById(R.id.tv_paragraphs);
        modifiedView = findViewById(R.id.tv_last_modified);
        sizeView = findViewById(R.id.tv_size);
        pathView = findViewById(R.id.tv_path);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // unsaved if there is no file info
                if (TextUtils.isEmpty(fileEntity.getPath())) {
                    showSaveSheet();
                } else {
                    // The finally block closes this screen even when opening the editor throws, so
                    // the user never stays on a preview of an already saved file.
                    try {
                        Intent intent = new Intent(SaveActivity.this, EditorActivity.class);
                        intent.putExtra("key_file_entity", fileEntity);
                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(SaveActivity.this, R.anim.fade_in, R.anim.fade_out);
                        ContextCompat.startActivity(SaveActivity.this, intent, optionsCompat.toBundle());
                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        finish();
                    }
                }
            }
        });
        appBarLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keeps the seek bar just below the app bar as that bar's height changes. The
                // equality check avoids setting the layout params, and so starting another layout
                // pass, on every layout change.
                int offsetTop = appBarLayout.getMeasuredHeight();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) seekBar.getLayoutParams();
                if (layoutParams.topMargin != offsetTop) {
                    layoutParams.topMargin = offsetTop;
                    seekBar.setLayoutParams(layoutParams);
                }
            }
        });
    }

    private void showSaveSheet() {
        final FolderMoveSheet folderMoveSheet = new FolderMoveSheet(this);
        folderMoveSheet.setTitle(getString(R.string.save_to));
        // The suggested name is built from the text plus the default extension. The user may edit
        // it in the sheet.
        folderMoveSheet.setDefaultName(BackupUtils.getNameFromContent(text) + FileNames.getDefaultExtension());
        folderMoveSheet.setEditable(true);
        folderMoveSheet.setCancelable(true);
        folderMoveSheet.setListener(new DialogCallback<FolderMoveSheet>() {
            @Override
            public void onConfirm(final FolderMoveSheet sheet) {
                TaskRunner.execute(new BackgroundTask<FileEntity>() {
                    @Override
                    public FileEntity doInBackground() {
                        String name = sheet.getInputText();
                        // An empty input falls back to a name derived from the text, but without
                        // the extension the sheet's default had.
                        if (TextUtils.isEmpty(name)) {
                            name = BackupUtils.getNameFromContent(text);
                        }
                        File newFile = BackupUtils.newFile(sheet.getCurrentPath(), name);
                        DocumentIo.write(newFile, text);
                        // fileEntity is filled only when the write produced a file. Otherwise its
                        // path stays empty, and onSuccess treats that as a failed save.
                        if (newFile.exists()) {
                            String path = newFile.getAbsolutePath();
                            fileEntity.setIdentifier(BaseModel.obtainId(path));
                            fileEntity.setPath(path);
                            fileEntity.setText(text);
                            fileEntity.setModificationDate(System.currentTimeMillis());
                            AppComponents.addFile(fileEntity);
                        }
                        return fileEntity;
                    }
                }, new TaskCallback<FileEntity>() {
                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(FileEntity target) {
                        // The sheet is dismissed on both outcomes. Only a path that exists on disk
                        // counts as a saved file.
                        sheet.dismiss();
                        String path = target.getPath();
                        if (TextUtils.isEmpty(path)) {
                            dismissProgress();
                        } else {
                            File file = new File(path);
                            if (file.exists()) {
                                // After a save the floating button shows the edit icon. With the
                                // path now set, its next click opens the editor instead of the
                                // save sheet.
                                contentView.setEnabled(false);
                                fab.setImageResource(R.drawable.ic_edit);
                                hideProgress();
                                setTitle(FileNames.removeExtension(file.getName()));
                                showFileInfo(file);
                            } else {
                                dismissProgress();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both outcomes. It rebuilds the menu so onPrepareOptionsMenu
                        // can swap the draft and folder items, and broadcasts so that other
                        // screens can refresh.
                        invalidateOptionsMenu();
                        Intent intent = new Intent("refresh");
                        sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onCancel(FolderMoveSheet dialog) {
            }
        });
        folderMoveSheet.show();
    }

    private void showFileInfo(File file) {
        // Errors here are only logged, so a file that cannot be read leaves the info fields as
        // they were.
        try {
            modifiedView.setText(DateFormatter.format(file.lastModified(), "MMMM dd, hh:mm"));
            pathView.setText(StorageFolders.toRelativePath(file.getParent()));
            // The formatted size is lower-cased, so a label like "1.2 KB" shows as "1.2 kb".
            sizeView.setText(Formatter.formatFileSize(this, file.length()).toLowerCase(Locale.getDefault()));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void updateStatistics(final String text) {
        // The counts are computed off the UI thread. Only onSuccess writes them to the views.
        TaskRunner.execute(new BackgroundTask<TextStatistics>() {
            @Override
            public TextStatistics doInBackground() {
                TextStatistics textStatistics = new TextStatistics();
                textStatistics.update(text);
                return textStatistics;
            }
        }, new TaskCallback<TextStatistics>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(TextStatistics target) {
                try {
                    charactersView.setText(String.valueOf(target.getCharCount()));
                    wordsView.setText(String.valueOf(target.getWordCount()));
                    // The paragraphs field shows the line count of the statistics.
                    paragraphsView.setText(String.valueOf(target.getLineCount()));
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        Intent intent = getIntent();
        emptyCache = intent.getBooleanExtra("key_empty_cache", true);
        // With nothing cached there is nothing to show, so the screen closes without building its
        // views.
        if (cacheManager.isEmpty()) {
            finish();
        } else {
            text = String.valueOf(cacheManager.getCachedText());
            // A failure while building the views is only logged. The keyboard watcher is attached
            // and the statistics are computed either way.
            try {
                setupViews();
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                KeyboardWatcher.attach(this, new KeyboardListener() {
                    @Override
                    public void onKeyboardVisibilityChanged(boolean visible) {
                    }
                });
            }
            updateStatistics(text);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (emptyCache) {
            cacheManager.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (R.id.item_save_to_drafts == item.getItemId()) {
            // Empty text is not stored as a draft, and the screen stays open.
            if (TextUtils.isEmpty(text)) {
                // ignore
            } else {
                // The draft gets a random id and the current time. It is persisted first and then
                // broadcast, so listeners can add it right away.
                DraftEntity draftEntity = new DraftEntity(BaseModel.randomId(), text, System.currentTimeMillis());
                FileStore.persist(draftEntity);
                Intent intent = new Intent("add_draft");
                intent.putExtra("key_draft_entity", draftEntity);
                sendBroadcast(intent);
                DoneAnimationPopup doneAnimationPopup = new DoneAnimationPopup(this);
                doneAnimationPopup.setAnimationEndCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        // The screen closes only after the done animation has finished playing.
                        finish();
                    }
                });
                doneAnimationPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            }
        } else if (R.id.item_show_in_folder == item.getItemId()) {
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP brings back an existing home screen instead of stacking a new one, and
            // passes it the saved file so it can show that file.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_file_entity", fileEntity);
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out);
            ContextCompat.startActivity(this, intent, optionsCompat.toBundle());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // An empty path means nothing is saved yet. Only drafting applies then, and only showing
        // the file applies once a file exists.
        if (TextUtils.isEmpty(fileEntity.getPath())) {
            menu.findItem(R.id.item_save_to_drafts).setVisible(true);
            menu.findItem(R.id.item_show_in_folder).setVisible(false);
        } else {
            menu.findItem(R.id.item_save_to_drafts).setVisible(false);
            menu.findItem(R.id.item_show_in_folder).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
