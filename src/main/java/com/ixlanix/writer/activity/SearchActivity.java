/*
 * Provides a search screen that looks up files matching typed text and shows the matches in a
 * results fragment. Each edit restarts a 500 ms delay on a main-thread handler, so one search runs
 * after the user pauses typing. The search runs as a background task: it skips entries whose path
 * is no longer on disk, sorts by the saved sort type, and passes the list and query to the
 * fragment. The fragment is attached the first time the window gains focus. Its selection state
 * decides which menu group is shown and what back does.
 */
package com.ixlanix.writer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.ixlanix.writer.R;
import com.ixlanix.writer.base.ExtendedActivity;
import com.ixlanix.writer.common.FileItemComparator;
import com.ixlanix.writer.common.SortOrder;
import com.ixlanix.writer.common.SortType;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

import app.data.FileStore;
import app.editor.SearchHighlighter;
import app.filebrowser.SearchResultsFragment;
import app.storage.FileScanner;
import app.util.KeyboardUtils;
import app.util3.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;

import app.log.Logger;

public class SearchActivity extends ExtendedActivity {

    private EditText searchInput;

    /**
     * Supplies the matching entries through searchFiles; one instance serves every search started
     * from this screen.
     */
    private SearchHighlighter fileSearchIndex = new SearchHighlighter();

    /**
     * One instance, created with the activity, receives every call from the menu, back handling
     * and search results. It is attached in onWindowFocusChanged, not in onCreate.
     */
    private SearchResultsFragment searchFragment = new SearchResultsFragment();

    // Message 0 runs the search with the current input text (sent delayed to debounce typing)
    private Handler searchHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                // The text as it is now: the field goes on changing while the search runs.
                String searchText = searchInput.getText().toString();
                runSearch(searchText);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The first back press while selecting only leaves selection mode. A back press outside
        // selection mode hides the keyboard and closes the screen.
        if (searchFragment.isSelecting()) {
            searchFragment.setSelectMode(false);
        } else {
            KeyboardUtils.hideKeyboard(searchInput);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        setToolbarTitle(getString(R.string.search));

        searchInput = findViewById(R.id.et_search);
        searchInput.setVisibility(View.VISIBLE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilding the menu on every edit lets onPrepareOptionsMenu show the clear item
                // only while there is text.
                invalidateOptionsMenu();
                // Empty text clears the results at once and drops the delayed search.
                if (TextUtils.isEmpty(s)) {
                    searchHandler.removeMessages(0);
                    searchFragment.clearResults();
                } else {
                    // Removing the pending message before queuing a new one restarts the delay. If
                    // "a", "b", "c" arrive 100 ms apart, only one search runs, for "abc", 500 ms
                    // after the last key.
                    searchHandler.removeMessages(0);
                    searchHandler.sendEmptyMessageDelayed(0, 500);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(searchInput);
            }
        }, 300);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (R.id.item_clear == item.getItemId()) {
            // Setting empty text fires onTextChanged with an empty value, which cancels any
            // pending search and clears the results before the fragment reloads.
            searchInput.setText("");
            searchFragment.reload();
        } else if (R.id.item_rebuild_index == item.getItemId()) {
            // Runs the scanner off the main thread, with progress shown in onStart and hidden in
            // onFinish; the returned string is handed to onSuccess.
            TaskRunner.execute(new BackgroundTask<String>() {
                @Override
                public String doInBackground() {
                    FileScanner.getInstance().scan();
                    return getString(R.string.done);
                }
            }, new TaskCallback<String>() {
                @Override
                public void onFinish() {
                    hideProgress();
                }

                @Override
                public void onStart() {
                    showProgress();
                }

                @Override
                public void onSuccess(String s) {

                }
            });
        } else if (R.id.item_select_all == item.getItemId()) {
            searchFragment.selectAll();
        } else if (R.id.item_move == item.getItemId()) {
            searchFragment.moveSelected();
        } else if (R.id.item_move_to_trash == item.getItemId()) {
            searchFragment.trashSelected();
        } else if (R.id.item_upload == item.getItemId()) {
            searchFragment.uploadSelected();
        }

        // Every branch, handled or not, falls through to the superclass, and its return value is
        // used.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // In selection mode only the multiple_select group is visible. Otherwise the normal group
        // is visible, and the clear item shows only while the input holds text.
        if (searchFragment.isSelecting()) {
            menu.setGroupVisible(R.id.multiple_select, true);
            menu.setGroupVisible(R.id.normal, false);
        } else {
            menu.setGroupVisible(R.id.multiple_select, false);
            menu.setGroupVisible(R.id.normal, true);

            if (TextUtils.isEmpty(searchInput.getText())) {
                menu.findItem(R.id.item_clear).setVisible(false);
            } else {
                menu.findItem(R.id.item_clear).setVisible(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The isAdded check keeps later focus gains from adding the same fragment twice.
        // Committing now attaches it before this method returns, even if state has already been
        // saved.
        if (hasFocus && !searchFragment.isAdded()) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.add(R.id.fragment_container, searchFragment, "SearchFragment");
            tx.commitNowAllowingStateLoss();
        }
    }

    /**
     * The query is captured when the search starts, so the results are shown with the text they
     * were searched for, even if the field has changed since.
     */
    private void runSearch(final CharSequence query) {
        TaskRunner.execute(new BackgroundTask<List<FileItem<FileEntity>>>() {
            @Override
            public List<FileItem<FileEntity>> doInBackground() {
                List<FileEntity> result = fileSearchIndex.searchFiles(query);
                List<FileItem<FileEntity>> searchResults = new ArrayList();
                for (FileEntity fileEntity : result) {
                    File file = new File(fileEntity.getPath());
                    // Indexed entries whose file no longer exists are dropped, so the list can be
                    // shorter than the search result.
                    if (file.exists()) {
                        FileItem<FileEntity> item = FileStore.toItemFromFile(file);
                        // Copies the entry's text onto the item built from the file.
                        item.setText(fileEntity.getText());
                        searchResults.add(item);
                    }
                }

                // Name sorts ascending, size and modified time descending
                SortType sortType = AppSettings.getSortType();
                SortOrder sortOrder;
                // NAME gets ASCENDING, SIZE and MODIFIED get DESCENDING, and any other sort type
                // falls back to ASCENDING.
                if (SortType.NAME == sortType) {
                    sortOrder = SortOrder.ASCENDING;
                } else if (SortType.SIZE == sortType) {
                    sortOrder = SortOrder.DESCENDING;
                } else if (SortType.MODIFIED == sortType) {
                    sortOrder = SortOrder.DESCENDING;
                } else {
                    sortOrder = SortOrder.ASCENDING;
                }
                // Sorting is skipped for an empty list. If the comparator throws, the error is
                // logged and the list is returned in the order searchFiles gave.
                if (searchResults.size() > 0) {
                    try {
                        Collections.sort(searchResults, new FileItemComparator(sortType, sortOrder));
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }

                return searchResults;
            }
        }, new TaskCallback<List<FileItem<FileEntity>>>() {
            @Override
            public void onFinish() {
                dismissProgress();
            }

            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onSuccess(List<FileItem<FileEntity>> fileItems) {
                // The fragment receives the query together with the items.
                searchFragment.showSearchResults(query, fileItems);
            }
        });
    }
}
