package app.files;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.ChangeTransform;
import androidx.transition.Scene;
import androidx.transition.TransitionManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixlanix.writer.R;
import com.ixlanix.writer.common.LayoutStyle;
import com.ixlanix.writer.common.SortOrder;
import com.ixlanix.writer.common.SortType;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import app.ui.adapter.FileListAdapter;
import app.anim.AnimationHelper;
import callback.BrowserCallback;
import cloud.CloudService;
import app.data.FontManager;
import app.data.ThemeUtils;
import app.log.Logger;
import app.prefs.Preferences;
import app.util3.AppSettings;
import span.PathSpan;
import app.ui.PathPopupWindow;
import app.util.DrawableUtils;
import app.util.LayoutUtils;
import app.widget.BaseBottomSheetDialog;
import app.widget.BaseRecyclerAdapter;

/**
 * Base dialog for browsing folders and choosing a destination folder.
 * Subclasses implement reloading, navigating back and creating folders.
 */
public abstract class FolderPickerDialog extends BaseBottomSheetDialog {
    protected CloudService service;
    protected AppBarLayout appBar;
    protected BottomAppBar bottomBar;
    protected CharSequence title;
    protected Drawable emptyBackground;
    protected NestedScrollView scrollView;
    protected SwipeRefreshLayout swipeRefresh;
    protected TextView pathView;
    protected MaterialToolbar toolbar;
    protected CharSequence defaultName;
    protected Map<String, int[]> scrollPositions = new HashMap<>();
    protected BrowserCallback callback;
    protected HorizontalScrollView pathScroll;
    protected boolean editable;
    protected FloatingActionButton fab;
    protected EditText fileNameInput;
    protected FileListAdapter adapter;
    protected Stack<FileItem> folderStack = new Stack<>();
    protected RecyclerView recyclerView;

    protected SortOrder sortOrder;
    protected SortType sortType;

    /**
     * Constructor for the FolderPickerDialog class.
     *
     * @param context The context in which the dialog is created.
     */
    public FolderPickerDialog(Context context) {
        super(context);
        setExpanded(true);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back-key release is handled, so a held key does not pop several
                // folders at once.
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
                    FolderPickerDialog.this.navigateBack();
                    // Consuming the event stops the dialog's default back handling from dismissing
                    // it.
                    return true;
                }
                return false;
            }
        });
        this.sortType = AppSettings.getSortType();
        this.sortOrder = AppSettings.getSortOrder();
        // The empty-state drawable is built once here and reused by updateBackground.
        this.emptyBackground = DrawableUtils.getEmptyBackgroundWithText(context, getStringRes(R.string.no_text_files_found));
    }

    /**
     * This method sets the callback for the folder picker dialog.
     *
     * @param callback The callback to be set.
     */
    public void setBrowserCallback(BrowserCallback callback) {
        this.callback = callback;
    }

    /**
     * This method updates the background of the scroll view.
     * When the adapter is empty, the empty-state drawable is shown;
     * otherwise the theme's background color is used.
     */
    public void updateBackground() {
        // The empty drawable is shown when the list is empty; the reference check avoids
        // restarting the fade on every call.
        if (adapter.isEmpty()) {
            if (scrollView.getBackground() != emptyBackground) {
                scrollView.setBackground(emptyBackground);
                AnimationHelper.fadeInDrawables(emptyBackground);
            }
        } else {
            scrollView.setBackgroundColor(ThemeUtils.getColorAttr(getContext(), R.attr.colorBackground));
        }
    }

    /**
     * This method applies the Typeface to toolbar's title and subtitle views
     */
    @Override
    public void onAttachedToWindow() {
        // Typefaces are applied here because the toolbar's title views exist only after onCreate
        // has inflated the layout.
        applyTypefaceTo(toolbar.getTitle());
        applyTypefaceTo(toolbar.getSubtitle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file);
        appBar = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(R.id.material_toolbar);
        // The title must be set through setTitle before the dialog is created; later calls only
        // store it.
        toolbar.setTitle(title);
        toolbar.setSubtitle(R.string.select_a_destination_folder);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        toolbar.inflateMenu(R.menu.menu_file);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (R.id.item_create_folder == item.getItemId()) {
                    FolderPickerDialog.this.createFolder();
                } else if (R.id.item_navigation_recent_files == item.getItemId()) {
                    PathPopupWindow popup = new PathPopupWindow(FolderPickerDialog.this.getContext());
                    // Picking a path closes the popup and opens the folder as the path crumbs do;
                    // the documents folder is the root.
                    popup.setItemListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
                        @Override
                        public void onItemClick(View view, String path) {
                            popup.dismiss();
                            openFromStack(path);
                        }
                    });
                    popup.showAsDropDown(FolderPickerDialog.this.toolbar);
                } else if (R.id.item_layout == item.getItemId()) {
                    // Toggles between list and grid. Grid uses 3 columns on wide screens and 2
                    // otherwise, with a shorter date format.
                    if (FolderPickerDialog.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        FolderPickerDialog.this.adapter.setDateFormat("MMMM dd");
                        FolderPickerDialog.this.adapter.setLayoutId(R.layout.item_grid);
                        FolderPickerDialog.this.recyclerView.setLayoutManager(LayoutUtils.createGridLayoutManager(LayoutUtils.isWideScreen(FolderPickerDialog.this.getContext()) ? 3 : 2));
                        AppSettings.setDialogLayoutStyle(LayoutStyle.GRID);
                    } else {
                        FolderPickerDialog.this.adapter.setDateFormat("MMMM dd, hh:mm");
                        FolderPickerDialog.this.adapter.setLayoutId(R.layout.item_list);
                        FolderPickerDialog.this.recyclerView.setLayoutManager(LayoutUtils.createLinearLayoutManager(FolderPickerDialog.this.getContext()));
                        AppSettings.setDialogLayoutStyle(LayoutStyle.LIST);
                    }
                    // Recycled holders were inflated with the old item layout, so the pool is
                    // cleared to stop them being reused under the new layout.
                    FolderPickerDialog.this.recyclerView.getRecycledViewPool().clear();
                    FolderPickerDialog.this.recyclerView.requestLayout();
                    ChangeTransform transform = new ChangeTransform();
                    TransitionManager.go(new Scene(FolderPickerDialog.this.recyclerView), transform);
                }
                // Returning false leaves the menu event unconsumed for every item.
                return false;
            }
        });
        pathScroll = findViewById(R.id.horizontal_scroll_view);
        pathView = findViewById(R.id.tv_path);
        // LinkMovementMethod is required for the PathSpan click handlers in the breadcrumb to
        // receive taps.
        pathView.setMovementMethod(LinkMovementMethod.getInstance());

        scrollView = findViewById(R.id.nested_scroll_view);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(ThemeUtils.getColorAttr(getContext(), androidx.biometric.R.attr.colorAccent));
        swipeRefresh.setProgressBackgroundColorSchemeColor(ThemeUtils.getColorAttr(getContext(), R.attr.colorSurface));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FolderPickerDialog.this.reloadFolder();
            }
        });
        // Any stored value other than 0 selects the grid layout. The dialogs keep their own
        // style, the one the layout item above stores.
        int layoutStyle = Preferences.getInt("key_dialog_layout_style", 0);
        adapter = new FileListAdapter(getContext(), layoutStyle == 0 ?
                R.layout.item_list : R.layout.item_grid);
        adapter.setShowIcons(true);
        RecyclerView.LayoutManager layoutManager;
        if (layoutStyle == 0) {
            layoutManager = LayoutUtils.createLinearLayoutManager(getContext());
            adapter.setDateFormat("MMMM dd, hh:mm");
        } else {
            layoutManager = LayoutUtils.createGridLayoutManager(LayoutUtils.isWideScreen(getContext()) ? 3 : 2);
            adapter.setDateFormat("MMMM dd");
        }
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(LayoutUtils.createItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        fileNameInput = findViewById(R.id.et_file_name);
        // When the name field is not editable its underline is made transparent. Editable must be
        // set before the dialog is created to take effect.
        fileNameInput.setBackgroundTintList(ColorStateList.valueOf(
                this.editable ? ThemeUtils.getColorAttr(getContext(), androidx.biometric.R.attr.colorAccent) : Color.TRANSPARENT));
        fileNameInput.setEnabled(editable);
        fileNameInput.setText(this.defaultName);
        fab = findViewById(R.id.fab);
        bottomBar = findViewById(R.id.bottom_app_bar);
    }

    /**
     * This method is called when the window focus changes.
     * It sets the top margin of the swipe refresh layout to the height of the app bar and adjusts the
     * padding of the recycler view to account for the stable bottom inset.
     *
     * @param hasFocus True if the window has focus; false otherwise.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ((ViewGroup.MarginLayoutParams) swipeRefresh.getLayoutParams()).topMargin = appBar.getHeight();

            int navigationBarHeight = 0;

            // Root insets can be null before attachment, and any failure falls back to no extra
            // bottom padding.
            try {
                WindowInsets rootWindowInsets = getWindow().getDecorView().getRootWindowInsets();
                navigationBarHeight = rootWindowInsets.getStableInsetBottom();
            } catch (Exception e) {
                Logger.error(e);
            }

            int padding = getResources().getDimensionPixelSize(R.dimen.dp_8);
            // For example, with 8dp padding of 21px and a 126px stable bottom inset, the bottom
            // padding becomes 147px.
            recyclerView.setPaddingRelative(padding, padding, padding, navigationBarHeight + padding);
        }
    }

    public CloudService getService() {
        return service;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public SortType getSortType() {
        return sortType;
    }

    /**
     * This method sets the title of the dialog.
     *
     * @param title The title to be set.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    private void openFromStack(String path) {
        // Pops down to the clicked folder so it becomes the top of the stack. If
        // no identifier matches, the stack empties and the root is reloaded.
        while (folderStack.size() > 0 && !folderStack.peek().getIdentifier().equals(path)) {
            folderStack.pop();
        }
        reloadFolder();
    }

    /**
     * This method updates the breadcrumb trail in the path view.
     * It creates a new SpannableString for each item in the folder stack and sets a PathClickListener to navigate to the corresponding folder.
     */
    public void updateBreadcrumb() {
        SpannableStringBuilder breadcrumb = new SpannableStringBuilder();

        // With no folder on the stack, the breadcrumb shows just the separator, standing for the
        // root.
        if (this.folderStack.isEmpty()) {
            breadcrumb.append(File.separator);
        } else {
            for (int i = 0, size = folderStack.size(); i < size; i++) {
                final FileItem item = folderStack.elementAt(i);
                final SpannableString spannableString = new SpannableString(item.getName());
                spannableString.setSpan(new PathSpan(item.getIdentifier(), new PathSpan.PathClickListener() {
                    @Override
                    public void onPathClick(View view, String path) {
                        openFromStack(path);
                    }
                }), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Only the last, current folder is tinted with the primary text color.
                if (i == size - 1) {
                    spannableString.setSpan(new ForegroundColorSpan(
                                    ThemeUtils.getColorAttr(getContext(), R.attr.textColorPrimary)), 0,
                            spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                breadcrumb.append(File.separator).append(spannableString);
            }
        }

        pathView.setText(breadcrumb);
        // Posted so the text has been laid out and pathView's width includes the new breadcrumb
        // before scrolling to its end.
        pathView.post(new Runnable() {
            @Override
            public void run() {
                FolderPickerDialog.this.pathScroll.setVisibility(View.VISIBLE);
                FolderPickerDialog.this.pathScroll.smoothScrollTo(FolderPickerDialog.this.pathView.getWidth(), 0);
            }
        });
    }

    /**
     * Applies the app's custom typeface to any TextView in the toolbar that matches the given
     * character sequence, keeping the TextView's current typeface style.
     *
     * @param title The character sequence to search for within the toolbar. TextViews that contain
     *              this sequence will have the custom typeface applied.
     */
    public void applyTypefaceTo(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            ArrayList<View> result = new ArrayList<>();
            // Matching is by contained text, so any toolbar TextView whose text includes this
            // sequence also gets the typeface.
            toolbar.findViewsWithText(result, title, View.FIND_VIEWS_WITH_TEXT);
            if (!result.isEmpty()) {
                for (View view : result) {
                    if (view instanceof TextView) {
                        TextView textView = (TextView) view;

                        // Style 0 (normal) is used when the view has no typeface, otherwise the
                        // existing bold or italic style is kept.
                        int style = 0;
                        Typeface typeface = textView.getTypeface();
                        if (typeface != null) {
                            style = typeface.getStyle();
                        }

                        textView.setTypeface(FontManager.getTypeface(this.getContext()), style);
                    }
                }
            }
        }
    }

    /**
     * This method restores the scroll position stored under the given key, if any, and removes it.
     *
     * @param key The key of the stored scroll position.
     */
    public void restoreScrollPosition(final String key) {
        if (scrollPositions.containsKey(key)) {
            // The entry is removed only when the post runs, so each saved position is restored at
            // most once.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int[] position = scrollPositions.remove(key);
                        // A missing or short array throws here, is logged, and the scroll is left
                        // unchanged.
                        scrollView.scrollTo(position[0], position[1]);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
        }
    }

    /**
     * This method sets the storage service the folder picker dialog browses.
     *
     * @param service The service to be set.
     */
    public void setService(CloudService service) {
        this.service = service;
    }

    /**
     * This method sets the default file name for the folder picker dialog.
     *
     * @param defaultName The default file name to be set.
     */
    public void setDefaultName(CharSequence defaultName) {
        this.defaultName = defaultName;
    }

    /**
     * This method sets the dialog's editable state.
     *
     * @param editable The editable state to be set.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * This method reloads the data in the folder picker dialog.
     * It is intended to be overridden by subclasses to implement the specific logic for reloading a folder.
     */
    public abstract void reloadFolder();

    /**
     * This method is called when the user wants to navigate back to the parent folder.
     * It is intended to be overridden by subclasses to implement the specific logic for navigating to the parent folder.
     */
    public abstract void navigateBack();

    /**
     * This method is called when the user wants to create a new folder.
     * It is intended to be overridden by subclasses to implement the specific logic for creating a new folder.
     */
    public abstract void createFolder();
}
