/*
 * Renders a Markdown file read-only in a WebView, with a menu for export, sharing, copying,
 * printing, upload, rename, trash and styling. onCreate reads the FileEntity and editable flag
 * from the intent and sets up the views. Once the page is ready, onWebViewReady applies the saved
 * style and calls loadContent, which reads the file on a background thread into markdownText,
 * hands it to the page's parse function and then fills in statistics. Exports, sharing and save-as
 * all read markdownText, which is null until the first read finishes. Document pickers are started
 * with request codes that onActivityResult maps back to a background write, and rename, trash and
 * leaving an editable file are announced by broadcasts that carry the FileEntity.
 */
package com.ixlanix.writer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixlanix.writer.R;
import com.ixlanix.writer.base.ExtendedMarkedActivity;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.OptionItem;

import org.apache.commons.text.StringEscapeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import export.EpubExporter;
import export.HtmlExporter;
import export.WebPrinter;
import app.io.DocumentIo;
import app.log.Logger;
import app.editor.ScrollSeekBarController;
import app.editor.TextStatistics;
import app.callback.DialogCallback;
import app.data.FileManager;
import format.DateFormatter;
import app.file.MimeTypes;
import markdown.JsEscaper;
import app.prefs.Preferences;
import app.storage.DocumentHelper;
import app.storage.FileIntents;
import app.ui.DoneAnimationPopup;
import app.ui.ExportResultDialog;
import app.ui.RenameDialog;
import app.ui.StyleDialog;
import app.util.AppInfo;
import app.util.BackupUtils;
import app.util.ClipboardUtils;
import app.util.FileNames;
import app.util.IntentLauncher;
import app.util.LayoutUtils;
import app.util.PremiumManager;
import app.util.StorageFolders;
import app.util.StreamUtils;
import app.widget.BaseRecyclerAdapter;

/**
 * Previews a Markdown file.
 */
public class PreviewActivity extends ExtendedMarkedActivity {

    /**
     * An indeterminate bar that updateFileStats hides 300 ms after it has filled in the
     * statistics.
     */
    private ProgressBar progressBar;
    private TextView charCountView;
    private TextView wordCountView;
    private TextView paragraphCountView;
    private TextView lastModifiedView;
    private TextView sizeView;
    private TextView pathView;
    private WebView webView;
    private SeekBar seekBar;
    private FloatingActionButton fab;
    /**
     * Comes from the "key_file_entity" extra; renameFile changes its path and modification date in
     * place, so later menu actions use the new path.
     */
    private FileEntity fileEntity;
    /**
     * Defaults to true when the intent has no "key_editable" extra. It sets the fab's icon and
     * action, whether trash and rename are shown, and whether back sends "item_opened".
     */
    private boolean editable;
    /**
     * Written on a background thread by loadContent and read by export, share, copy, save-as and
     * the statistics task.
     */
    private String markdownText;
    /**
     * attach in setupViews ties the web view's scroll position to the seek bar.
     */
    private ScrollSeekBarController syncHelper = new ScrollSeekBarController();

    /* Convenience method to setup all the views */
    private void setupViews() {
        BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar);

        webView = findViewById(R.id.web_view);
        setupWebView(webView);

        // Setup seekbar and sync with the web view
        seekBar = findViewById(R.id.seek_bar);
        syncHelper.attach(webView, seekBar);

        progressBar = findViewById(R.id.progress_bar_indeterminate);

        charCountView = findViewById(R.id.tv_characters);
        wordCountView = findViewById(R.id.tv_words);
        paragraphCountView = findViewById(R.id.tv_paragraphs);
        lastModifiedView = findViewById(R.id.tv_last_modified);
        sizeView = findViewById(R.id.tv_size);
        pathView = findViewById(R.id.tv_path);

        fab = findViewById(R.id.fab);
        // An editable file shows the edit icon and a read-only one shows the lock icon.
        fab.setImageResource(editable ? R.drawable.ic_edit : R.drawable.ic_lock);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When editable, the same FileEntity goes to EditorActivity, and finish in the
                // finally block closes the preview even if starting the editor throws; when not
                // editable, the tap only vibrates.
                if (editable) {
                    try {
                        Intent intent = new Intent(PreviewActivity.this, EditorActivity.class);
                        intent.putExtra("key_file_entity", fileEntity);
                        ContextCompat.startActivity(PreviewActivity.this, intent,
                                ActivityOptionsCompat.makeCustomAnimation(PreviewActivity.this,
                                        R.anim.fade_in, R.anim.fade_out).toBundle());
                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        finish();
                    }
                } else {
                    AppInfo.vibrate(AppInfo.defaultVibrateMillis);
                }
            }
        });

        // The seekbar needs to be below the app bar
        appBarLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Sets the seek bar's top margin to the app bar's measured height. The comparison
                // skips setLayoutParams when nothing changed, since that call requests another
                // layout on every pass.
                int height = appBarLayout.getMeasuredHeight();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                        seekBar.getLayoutParams();
                if (params.topMargin != height) {
                    params.topMargin = height;
                    seekBar.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * format is compared with the localized R.string.jpeg, epub and html values that
     * onActivityResult passes in. A format matching none of them writes nothing, but the uri is
     * still returned and the result dialog still shows.
     */
    private void exportFile(final String format, final Uri uri) {
        TaskRunner.execute(new BackgroundTask<Uri>() {
            @Override
            public Uri doInBackground() {
                if (getString(R.string.jpeg).equals(format)) {
                    // A WebView may only be used on the main thread; the work waits for the picture.
                    FutureTask<Void> picture = new FutureTask<>(() -> saveViewAsImage(webView, uri), null);
                    runOnUiThread(picture);
                    try {
                        // get blocks the background thread until the main-thread save has run; a
                        // failure is rethrown as IllegalStateException instead of returning the
                        // uri.
                        picture.get();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                } else if (getString(R.string.epub).equals(format)) {
                    // EPUB and HTML are built from markdownText, not from the rendered page.
                    EpubExporter.export(PreviewActivity.this, uri, markdownText);
                } else if (getString(R.string.html).equals(format)) {
                    HtmlExporter.export(PreviewActivity.this, uri, markdownText);
                }
                return uri;
            }
        }, new TaskCallback<Uri>() {
            @Override
            public void onFinish() {
                // Progress is dismissed in onFinish, while onSuccess only shows the result dialog.
                dismissProgress();
            }

            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onSuccess(Uri result) {
                ExportResultDialog dialog = new ExportResultDialog(PreviewActivity.this);
                dialog.setFileUri(result);
                dialog.show();
            }
        });
    }

    private void moveToTrash(final FileEntity fileEntity) {
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                // The file to trash is located by fileEntity's current path, which a rename may
                // have changed.
                FileManager.moveToTrash(new File(fileEntity.getPath()));
                return getString(R.string.done);
            }
        }, new TaskCallback<String>() {
            @Override
            public void onFinish() {
                // The "item_trashed" broadcast goes out in onFinish, even when onSuccess doesn't
                // run.
                Intent intent = new Intent("item_trashed");
                intent.putExtra("key_file_entity", fileEntity);
                sendBroadcast(intent);
            }

            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onSuccess(String result) {
                // Only a successful trash closes the preview.
                dismissProgress();
                finish();
            }
        });
    }

    private void renameFile(final FileEntity fileEntity) {
        RenameDialog dialog = new RenameDialog(this);
        dialog.setInitialName(fileEntity.getName());
        dialog.setCallback(new DialogCallback<RenameDialog>() {
            @Override
            public void onCancel(RenameDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(RenameDialog dialog) {
                CharSequence name = dialog.getInputText();
                // Empty input leaves the dialog open and only hides the keyboard.
                if (TextUtils.isEmpty(name)) {
                    dialog.hideKeyboard();
                } else {
                    File file = new File(fileEntity.getPath());
                    // The renamed file stays in the same folder; its name is built by
                    // FileNames.appendExtension from the typed text.
                    File dest = new File(file.getParent(), FileNames.appendExtension(
                            name, true));
                    // An existing destination is reported as an error before renameFile is called,
                    // so no file is replaced.
                    if (dest.exists()) {
                        dialog.setNameError(getString(R.string.file_already_exists));
                    } else if (FileManager.renameFile(file, dest)) {
                        // The toolbar title and entity are updated before the broadcast, so
                        // receivers get the new path.
                        materialToolbar.setTitle(dest.getName());
                        fileEntity.setPath(dest.getAbsolutePath());
                        fileEntity.setModificationDate(System.currentTimeMillis());
                        // Update item
                        Intent intent = new Intent("item_renamed");
                        intent.putExtra("key_file_entity", fileEntity);
                        sendBroadcast(intent);
                        // Dismiss dialog
                        dialog.dismiss();
                    } else {
                        dialog.setNameError(getString(R.string.failed));
                    }
                }
            }
        });
        dialog.show();
    }

    /* Update statistics like character, word, line count */
    private void updateFileStats(final FileEntity fileEntity) {
        TaskRunner.execute(new BackgroundTask<TextStatistics>() {
            @Override
            public TextStatistics doInBackground() {
                // Counts are computed on a background thread from markdownText, which loadContent
                // sets before calling this method.
                TextStatistics textStatistics = new TextStatistics();
                textStatistics.update(markdownText);
                return textStatistics;
            }
        }, new TaskCallback<TextStatistics>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(TextStatistics result) {
                try {
                    charCountView.setText(String.valueOf(result.getCharCount()));
                    wordCountView.setText(String.valueOf(result.getWordCount()));
                    // The paragraph view shows the line count from TextStatistics.
                    paragraphCountView.setText(String.valueOf(result.getLineCount()));
                    File file = new File(fileEntity.getPath());
                    // Last-modified time and size are read from the file on disk, not from the
                    // entity.
                    lastModifiedView.setText(DateFormatter.format(file.lastModified(), "MMMM dd, hh:mm"));
                    sizeView.setText(Formatter.formatFileSize(PreviewActivity.this, file.length())
                            .toLowerCase(Locale.getDefault()));
                    pathView.setText(StorageFolders.toRelativePath(file.getParent()));
                } catch (Exception e) {
                    Logger.error(e);
                } finally {
                    // Hiding the progress bar in finally keeps it from staying on screen when one
                    // of the view updates throws.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 300);
                }
            }
        });
    }

    /* Load markdown contents */
    public void loadContent() {
        // Background thread. Get Markdown contents from the file.
        TaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                // Besides returning the text, this assignment stores it in markdownText for every
                // later menu action.
                return markdownText = DocumentIo.readText(new File(fileEntity.getPath()));
            }
        }, new TaskCallback<String>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                // Empty or null text skips both rendering and statistics.
                if (!TextUtils.isEmpty(result)) {
                    // The text is passed through JsEscaper.prepareText before it is placed between
                    // the single quotes of the parse call.
                    runJavascript(webView, "javascript:parse('" + JsEscaper.prepareText(result) + "')");
                    // Update statistics like characters, word, and line count
                    updateFileStats(fileEntity);
                }
            }
        });
    }

    /* A custom style is kept as its file's absolute path, a bundled one by its title. */
    private void applyStyle(String style) {
        // An absolute path such as /a/b.css is turned into a file URI, escaped with
        // escapeEcmaScript and sent to setStyleUrl. A title such as the default Standard.css is
        // lowercased to standard.css and sent to setStyle.
        if (new File(style).isAbsolute()) {
            runJavascript(webView, "javascript:setStyleUrl('" + StringEscapeUtils.escapeEcmaScript(Uri.fromFile(new File(style)).toString()) + "')");
        } else {
            runJavascript(webView, "javascript:setStyle('" + style.toLowerCase() + "')");
        }
    }

    @Override
    public void onWebViewReady(WebView webView) {
        // The page has loaded, so the functions it defines can be called now: the style chosen
        // last, then the content.
        applyStyle(Preferences.getString("key_style", "Standard.css"));
        loadContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results other than RESULT_OK are ignored. The request codes match those used with
        // FileIntents in onOptionsItemSelected: 10001 for a style file, 10008 for save-as, and
        // 10025 to 10027 for JPEG, EPUB and HTML export.
        if (RESULT_OK == resultCode) {
            if (10001 == requestCode) {
                try {
                    // Custom style
                    Uri dataUri = intent.getData();

                    // Save input stream to local file
                    String name = DocumentHelper.getDisplayName(this, dataUri);
                    // Only the last segment of the display name is kept. The canonical check then
                    // rejects any name whose file would not sit directly in the cache folder, for
                    // example "..", whose canonical parent lies above that folder.
                    File stylesFile = new File(StorageFolders.getCacheFolder(), new File(name).getName());
                    File stylesFolder = stylesFile.getParentFile();
                    if (stylesFolder == null || !stylesFolder.getCanonicalFile()
                            .equals(stylesFile.getCanonicalFile().getParentFile())) {
                        throw new IOException("Invalid file name: " + name);
                    }
                    // Persist the style so we can use it again
                    InputStream is = getContentResolver().openInputStream(dataUri);
                    StreamUtils.writeStreamToFile(is, stylesFile);

                    // Set the style and remember it
                    if (stylesFile.exists()) {
                        Preferences.putString("key_style", stylesFile.getAbsolutePath());
                        applyStyle(stylesFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else if (10008 == requestCode) {
                // Save as
                TaskRunner.execute(new BackgroundTask<Uri>() {
                    @Override
                    public Uri doInBackground() {
                        // The chosen document receives the Markdown source from markdownText, not
                        // the rendered HTML.
                        Uri uri = intent.getData();
                        DocumentIo.write(PreviewActivity.this, uri, markdownText);
                        return uri;
                    }
                }, new TaskCallback<Uri>() {
                    @Override
                    public void onFinish() {
                        dismissProgress();
                    }

                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(Uri result) {
                        ExportResultDialog dialog = new ExportResultDialog(PreviewActivity.this);
                        dialog.setFileUri(result);
                        dialog.show();
                    }
                });
            } else if (10025 == requestCode) {
                // Export as to image
                exportFile(getString(R.string.jpeg), intent.getData());
            } else if (10026 == requestCode) {
                // Export as to epub
                exportFile(getString(R.string.epub), intent.getData());
            } else if (10027 == requestCode) {
                // Export as to html
                exportFile(getString(R.string.html), intent.getData());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history, for example after following a link, and leaves
        // the screen only when there is nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (editable) {
                Intent intent = new Intent("item_opened");
                intent.putExtra("key_file_entity", fileEntity);
                sendBroadcast(intent);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // Get the arguments from the intent
        Intent intent = getIntent();
        // Every later use reads getPath from this entity without checking it for null.
        fileEntity = (FileEntity) intent.getSerializableExtra("key_file_entity");
        editable = intent.getBooleanExtra("key_editable", true);

        // A failure in setupViews is logged, and onCreate carries on to the file check.
        try {
            setupViews();
        } catch (Exception e) {
            Logger.error(e);
        }

        File file = new File(fileEntity.getPath());
        // A missing file closes the preview at once.
        if (file.exists()) {
            // setupWebView has started loading the Marked page. When loading is finished, the
            // markdown content is set by loadContent().
            setToolbarTitle(FileNames.removeExtension(file.getName()));
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_preview, menu);
        // Menu icons are made visible, including for items in the overflow menu.
        LayoutUtils.setMenuIconsVisible(menu, true);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The web view's cache and history are cleared and it is destroyed before the superclass
        // teardown runs.
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each export opens a create-document picker with its own request code and MIME type; the
        // suggested name is the file's path with its extension changed, and the write itself
        // happens in onActivityResult.
        if (R.id.item_export_to_jpeg == item.getItemId()) {
            // Create a file and let the user choose location
            FileIntents.createDocument(this, 10025, "image/jpeg",
                    BackupUtils.changeExtension(fileEntity.getPath(), ".jpeg"));
        } else if (R.id.item_export_to_epub == item.getItemId()) {
            // EPUB is requested with the generic application/octet-stream type.
            FileIntents.createDocument(this, 10026, "application/octet-stream",
                    BackupUtils.changeExtension(fileEntity.getPath(), ".epub"));
        } else if (R.id.item_export_to_html == item.getItemId()) {
            FileIntents.createDocument(this, 10027, "text/html",
                    BackupUtils.changeExtension(fileEntity.getPath(), ".html"));
        } else if (R.id.item_share_as_plain_text == item.getItemId()) {
            IntentLauncher.shareText(this, markdownText);
        } else if (R.id.item_share_as_html == item.getItemId()) {
            IntentLauncher.shareText(this, HtmlExporter.toHtml(markdownText));
        } else if (R.id.item_copy_as_text == item.getItemId()) {
            ClipboardUtils.copyToClipboard(this, markdownText);
            AppInfo.vibrate(AppInfo.defaultVibrateMillis);
            new DoneAnimationPopup(this).showAtLocation(webView, Gravity.CENTER, 0, 0);
        } else if (R.id.item_copy_as_html == item.getItemId()) {
            ClipboardUtils.copyToClipboard(this, HtmlExporter.toHtml(markdownText));
            AppInfo.vibrate(AppInfo.defaultVibrateMillis);
            new DoneAnimationPopup(this).showAtLocation(webView, Gravity.CENTER, 0, 0);
        } else if (R.id.item_save_to_device == item.getItemId()) {
            // Save-as needs the file's MIME type; when none is found, a message is shown and no
            // picker opens.
            File file = new File(fileEntity.getPath());
            String mimeType = MimeTypes.getMimeType(PreviewActivity.this, file);
            if (TextUtils.isEmpty(mimeType)) {
                showMessage(getString(R.string.unable_to_get_mime_type_of_file));
            } else {
                FileIntents.createDocument(this, 10008, mimeType, file.getName());
            }
        } else if (R.id.item_upload == item.getItemId()) {
            // Uploads the file to a cloud service
            showUploadDialog(new File(fileEntity.getPath()));
        } else if (R.id.item_print == item.getItemId()) {
            // Printing the rendered page needs premium; without it the support dialog is shown.
            if (PremiumManager.checkPremium()) {
                // Print the rendered HTML
                WebPrinter.print(webView, getString(R.string.print));
            } else {
                PremiumManager.showSupportDialog(PreviewActivity.this);
            }
        } else if (R.id.item_move_to_trash == item.getItemId()) {
            moveToTrash(fileEntity);
        } else if (R.id.item_rename == item.getItemId()) {
            // Rename the file
            renameFile(fileEntity);
        } else if (R.id.item_style == item.getItemId()) {
            // A picked option's title is stored under "key_style" and applied at once. Customize
            // opens a plain-text picker with request code 10001, but only for premium users.
            final StyleDialog dialog = new StyleDialog(PreviewActivity.this);
            dialog.setSelectionListener(new BaseRecyclerAdapter.OnItemClickListener<OptionItem>() {
                @Override
                public void onItemClick(View view, OptionItem option) {
                    dialog.dismiss();
                    String style = option.getTitle();
                    Preferences.putString("key_style", style);
                    applyStyle(style);
                }
            });
            dialog.setCustomizeCallback(new DialogCallback<StyleDialog>() {
                @Override
                public void onConfirm(StyleDialog dialog) {
                    dialog.dismiss();
                    if (PremiumManager.checkPremium()) {
                        FileIntents.openDocument(PreviewActivity.this, 10001, "text/plain");
                    } else {
                        PremiumManager.showSupportDialog(PreviewActivity.this);
                    }
                }
            });
            dialog.show();
        }
        // Every branch falls through to the superclass handler, and its return value is what this
        // method returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With an empty path, the visibility of upload, trash and rename is left as it is.
        if (!TextUtils.isEmpty(fileEntity.getPath())) {
            File file = new File(fileEntity.getPath());
            menu.findItem(R.id.item_upload).setVisible(file.exists());

            // Trash and rename only for editable files
            menu.findItem(R.id.item_move_to_trash).setVisible(editable);
            menu.findItem(R.id.item_rename).setVisible(editable);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public int getAppBarLayoutId() {
        // Supplies the app bar layout that the base class inflates, which holds the appBarLayout
        // used in setupViews.
        return R.layout.layout_appbar;
    }
}
