package com.ixlanix.writer.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlanix.writer.R;
import com.ixlanix.writer.base.ExtendedActivity;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.helper.CameraHelper;
import com.ixlanix.writer.item.FileItem;
import com.ixlanix.writer.view.ExtendedEditText;
import com.ixlanix.writer.view.ExtendedNestedScrollView;

import java.io.File;
import java.util.List;

import app.callback.DialogCallback;
import app.data.EditorSettings;
import app.editor.ScrollSeekBarController;
import app.editor.TextStatistics;
import app.io.DocumentIo;
import app.keys.ExtendedKeyboardInitializer;
import app.keys.KeyboardWatcher;
import app.keys.MarkdownEditor;
import app.storage.FileIntents;
import app.ui.ConfirmDialog;
import app.util.FileNames;
import app.util.FileUriUtils;
import app.util.KeyboardUtils;
import app.util.StorageFolders;
import app.util3.AppSettings;
import app.util3.PermissionUtils;
import callback.KeyboardListener;
import component.AppComponents;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;

/**
 * Edits the text of the file in the extra key_file_entity with the system keyboard and the extra
 * key row. The text is read off the main thread; saving writes it to the file and its record.
 * Leaving returns the file's path as key_path, and a file whose text was never saved keeps what
 * it held, so a new file stays empty and the browser removes it.
 */
public class EditorActivity extends ExtendedActivity {

    private static final int REQUEST_IMPORT_IMAGES = 10002;
    private static final int REQUEST_TAKE_PHOTO = 10003;
    private static final int REQUEST_KEYBOARD_SETTINGS = 1011;

    private FileEntity fileEntity;
    private ExtendedEditText editText;
    private View keyboardLayout;
    private ExtendedKeyboardInitializer keyboardInitializer;
    private ScrollSeekBarController scrollSeekBarController = new ScrollSeekBarController();
    private CameraHelper cameraHelper = new CameraHelper();
    /**
     * The text as loaded or last saved; null until the file has been read.
     */
    private String savedText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        fileEntity = (FileEntity) getIntent().getSerializableExtra("key_file_entity");
        if (savedInstanceState != null && savedInstanceState.getParcelable("key_camera_helper") != null) {
            cameraHelper = savedInstanceState.getParcelable("key_camera_helper");
        }
        setToolbarTitle(FileNames.removeExtension(fileEntity.getName()));

        editText = findViewById(R.id.et_content);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, EditorSettings.getTextSize(this));
        editText.setLineSpacing(EditorSettings.getLineSpacing(), editText.getLineSpacingMultiplier());
        editText.setPaddingRelative(EditorSettings.getLinePadding(), editText.getPaddingTop(),
                EditorSettings.getLinePadding(), editText.getPaddingBottom());
        SeekBar seekBar = findViewById(R.id.seek_bar);
        scrollSeekBarController.attach(editText, seekBar);

        ExtendedNestedScrollView scrollView = findViewById(R.id.nested_scroll_view);
        keyboardLayout = findViewById(R.id.layout_keyboard);
        keyboardInitializer = new ExtendedKeyboardInitializer(this, appBarLayout, scrollView, editText, keyboardLayout);
        KeyboardWatcher.attach(this, new KeyboardListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean visible) {
                if (visible) {
                    keyboardInitializer.setShowingSystemKeyboard(true);
                    keyboardInitializer.show(0);
                } else {
                    keyboardInitializer.hide();
                    // A panel of the row took the keyboard's place: show the row with it.
                    if (keyboardInitializer.isVisible()) {
                        ViewGroup.LayoutParams params = keyboardLayout.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        keyboardLayout.setLayoutParams(params);
                    }
                }
            }
        });
        loadText();
    }

    private void loadText() {
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                return DocumentIo.readText(fileEntity.obtainFile());
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String text) {
                // The loaded text is not an edit: undo starts from here.
                keyboardInitializer.setUndoRedoTracking(false);
                editText.setText(text);
                keyboardInitializer.setUndoRedoTracking(true);
                savedText = text;
                if (AppSettings.isWordCountEnabled()) {
                    showWordCount();
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            showWordCount();
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                showMessage(getString(R.string.can_not_open_file));
            }
        });
    }

    private void showWordCount() {
        getSupportActionBar().setSubtitle(TextStatistics.countWords(editText.getText().toString()) + " "
                + getString(R.string.words));
    }

    private boolean isChanged() {
        return savedText != null && !savedText.contentEquals(editText.getText());
    }

    /**
     * Writes the text to the file and its record off the main thread, then runs next, or tells
     * that the text was saved when next is null.
     */
    private void save(@Nullable final Runnable next) {
        final String text = editText.getText().toString();
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                File file = fileEntity.obtainFile();
                DocumentIo.write(file, text);
                fileEntity.setText(text);
                fileEntity.setSize(file.length());
                fileEntity.setModificationDate(file.lastModified());
                AppComponents.addFile(fileEntity);
                return text;
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                savedText = result;
                if (next != null) {
                    next.run();
                } else {
                    showMessage(getString(R.string.saved));
                }
            }

            @Override
            public void onFailure() {
                showMessage(getString(R.string.failed));
            }
        });
    }

    private void leave() {
        KeyboardUtils.hideKeyboard(editText);
        Intent data = new Intent();
        data.putExtra("key_path", fileEntity.getPath());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Unsaved changes are saved first when automatic saving is on; otherwise the person chooses
     * to save them, drop them or stay.
     */
    @Override
    public void onBackPressed() {
        if (!isChanged()) {
            leave();
        } else if (AppSettings.isAutomaticallySaveEnabled()) {
            save(this::leave);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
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
                    leave();
                }

                @Override
                public void onConfirm(ConfirmDialog dialog) {
                    dialog.dismiss();
                    save(EditorActivity.this::leave);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * The image picker's primary button: pick pictures to copy into the assets folder.
     */
    public void onImagePickerPrimary() {
        FileIntents.pickFile(this, REQUEST_IMPORT_IMAGES, "image/*");
    }

    /**
     * The image picker's secondary button: take a photo into the assets folder, asking for the
     * camera first when needed.
     */
    public void onImagePickerSecondary() {
        if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
            cameraHelper.startCamera(this, REQUEST_TAKE_PHOTO);
        } else {
            PermissionUtils.requestPermissions(this, getString(R.string.permission_request_hint), REQUEST_TAKE_PHOTO,
                    Manifest.permission.CAMERA);
        }
    }

    private void insertImage(String path) {
        MarkdownEditor.insertImage(editText, "image", StorageFolders.toRelativePath(path));
        MarkdownEditor.insertNewLine(editText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_KEYBOARD_SETTINGS == requestCode) {
            keyboardInitializer.refresh();
        } else if (RESULT_OK == resultCode && REQUEST_IMPORT_IMAGES == requestCode && data != null) {
            cameraHelper.importImages(this, new TaskCallback<List<FileItem>>() {
                @Override
                public void onSuccess(List<FileItem> items) {
                    for (FileItem item : items) {
                        insertImage(item.getIdentifier());
                    }
                }
            }, FileUriUtils.getUrisFromIntent(data));
        } else if (RESULT_OK == resultCode && REQUEST_TAKE_PHOTO == requestCode) {
            File imageFile = cameraHelper.getImageFile();
            if (imageFile != null && imageFile.length() > 0) {
                insertImage(imageFile.getAbsolutePath());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_TAKE_PHOTO == requestCode && grantResults.length > 0
                && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
            cameraHelper.startCamera(this, REQUEST_TAKE_PHOTO);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_camera_helper", cameraHelper);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (R.id.item_save == item.getItemId()) {
            save(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
