/*
 * Builds the settings screen from the menu_settings resource, which is used only as a list of
 * rows: each item's id, title, group and checkable flag decide the row that buildRows makes.
 * Checkable items become switches that read through isOn and write through setOn. Other items show
 * their current value from getValue, and a tap goes to open, which shows a dialog, a number picker
 * or a seek bar popup. Values live in AppSettings, EditorSettings, ThemeManager and Preferences.
 * After most changes buildRows runs again so the rows show the saved values, while theme and font
 * changes recreate the activities instead. Sizes are stored in pixels and shown in sp or dp
 * through toPixels and toUnits.
 */
package com.ixlanix.writer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.TextViewCompat;

import com.ixlanix.writer.R;
import com.ixlanix.writer.application.BaseApplication;
import com.ixlanix.writer.base.ExtendedActivity;

import java.util.Arrays;

import app.callback.DialogCallback;
import app.data.EditorSettings;
import app.data.FontManager;
import app.data.ThemeManager;
import app.data.ThemeUtils;
import app.prefs.Preferences;
import app.ui.CreatePasskeyDialog;
import app.ui.FontPickerDialog;
import app.ui.MenuDialog;
import app.ui.NumberPickerDialog;
import app.ui.RateUsDialog;
import app.ui.SeekBarPopup;
import app.ui.ThemeDialog;
import app.ui.adapter.StringAdapter;
import app.ui.adapter.ThemeAdapter;
import app.util.FileNames;
import app.util.PremiumManager;
import app.util3.AppSettings;
import app.widget.BaseRecyclerAdapter;

/**
 * The settings screen: one row for each setting the app reads (the rows are menu_settings), a
 * switch or a row showing the current value that opens the dialog for it.
 */
public class SettingsActivity extends ExtendedActivity {

    /**
     * The container the rows are added to; buildRows empties it before each rebuild.
     */
    private LinearLayout itemLayout;
    /**
     * The inflated setting items, never shown as a popup; buildRows, and the title lookup in
     * showNumberDialog, read them.
     */
    private Menu menu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setToolbarTitleRes(R.string.settings);
        itemLayout = findViewById(R.id.layout_items);
        // A PopupMenu gives a Menu instance to inflate into. The menu must hold at least one item
        // before buildRows runs, since buildRows reads item 0 for its starting group.
        menu = new PopupMenu(this, itemLayout).getMenu();
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        buildRows();
    }

    /**
     * Builds the rows again, so that each shows its current value.
     */
    private void buildRows() {
        // Emptying first lets a rebuild replace the rows instead of adding a second copy under
        // them.
        itemLayout.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_16);
        // Starting from the first item's group keeps a separator from going above the first row.
        // Example: items in groups A, A, B, A get separators before the B row and before the last
        // A row.
        int lastGroupId = menu.getItem(0).getGroupId();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (item.getGroupId() != lastGroupId) {
                View separator = new View(this);
                separator.setBackgroundColor(ThemeUtils.getColorAttr(this, R.attr.separatorOnSurface));
                // A full-width separator line one dp high.
                itemLayout.addView(separator, LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_1));
                lastGroupId = item.getGroupId();
            }
            // The menu resource's checkable flag is what makes a row a switch; every other item
            // becomes a plain text row.
            TextView row = item.isCheckable() ? new SwitchCompat(this) : new AppCompatTextView(this);
            TextViewCompat.setTextAppearance(row, R.style.OptionTextStyle);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(getResources().getDimensionPixelSize(R.dimen.dp_48));
            // Vertical padding is half the side padding: 16 dp at the sides, 8 dp above and below.
            row.setPaddingRelative(padding, padding / 2, padding, padding / 2);
            row.setBackgroundResource(R.drawable.selector_menu_item);
            if (row instanceof SwitchCompat) {
                ((SwitchCompat) row).setChecked(isOn(item.getItemId()));
                row.setText(item.getTitle());
            } else {
                // Items with no value, where getValue returns null, show only their title.
                row.setText(withValue(item.getTitle(), getValue(item.getItemId())));
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For a switch, the click listener runs after the switch has toggled, so
                    // isChecked is already the new state.
                    if (view instanceof SwitchCompat) {
                        // The switch has already turned itself over.
                        setOn(item.getItemId(), ((SwitchCompat) view).isChecked());
                    } else {
                        // The row is passed on so a seek bar popup can be anchored under it.
                        open(item.getItemId(), view);
                    }
                }
            });
            itemLayout.addView(row);
        }
    }

    /**
     * The title with the value under it, smaller and in the secondary text colour.
     */
    private CharSequence withValue(CharSequence title, String value) {
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        // A null or empty value leaves the title as it is, with no trailing line break.
        if (!TextUtils.isEmpty(value)) {
            // The spans start at the inserted line break and so cover the whole value line.
            int start = builder.length();
            builder.append('\n').append(value);
            builder.setSpan(new ForegroundColorSpan(ThemeUtils.getColorAttr(this, R.attr.textColorSecondary)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(0.85F), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Returns the text shown under a value row's title. Ids with no case, such as the passkey,
     * licences and rate-us items, give null, so those rows show only their title.
     */
    private String getValue(int id) {
        switch (id) {
            case R.id.item_theme:
                return ThemeManager.getThemeNameFor(ThemeManager.getThemeStyle());
            case R.id.item_font:
                return FileNames.removeExtension(FontManager.getFontName(this));
            case R.id.item_font_size:
                return ThemeManager.getFontStyleName(this, ThemeManager.getFontStyle());
            case R.id.item_default_extension:
                return AppSettings.getDefaultFileExtension();
            case R.id.item_recent_days:
                return String.valueOf(AppSettings.getShowRecentDays());
            case R.id.item_file_lines:
                return String.valueOf(AppSettings.getShowFileLines());
            case R.id.item_text_size:
                // The text size is stored in pixels and shown in sp. For example, 36 px where one
                // sp is 2 px shows as 18.
                return String.valueOf(toUnits(EditorSettings.getTextSize(this), TypedValue.COMPLEX_UNIT_SP));
            case R.id.item_line_spacing:
                return String.valueOf(toUnits(EditorSettings.getLineSpacing(), TypedValue.COMPLEX_UNIT_DIP));
            case R.id.item_line_padding:
                return String.valueOf(toUnits(EditorSettings.getLinePadding(), TypedValue.COMPLEX_UNIT_DIP));
            case R.id.item_key_height:
                return String.valueOf(toUnits(AppSettings.getExtendedKeyHeight(this), TypedValue.COMPLEX_UNIT_DIP));
            default:
                return null;
        }
    }

    /**
     * Returns the state shown by each switch row; an id with no case shows as off.
     */
    private boolean isOn(int id) {
        switch (id) {
            case R.id.item_dark_theme:
                return ThemeManager.isDarkTheme();
            case R.id.item_translucent_status_bar:
                return AppSettings.isTranslucentStatusBar();
            case R.id.item_scrollable_toolbar:
                return AppSettings.isScrollableToolbar();
            case R.id.item_drawer_push:
                return AppSettings.isNavigationAnimationEnabled();
            case R.id.item_preview_first:
                return AppSettings.isPreviewEnabled();
            case R.id.item_show_file_extensions:
                return AppSettings.isShowFileExtensions();
            case R.id.item_center_lines:
                // Only centre alignment turns this switch on; any other stored alignment shows it
                // off.
                return Layout.Alignment.ALIGN_CENTER == EditorSettings.getLineAlignment();
            case R.id.item_word_count:
                return AppSettings.isWordCountEnabled();
            case R.id.item_automatically_save:
                return AppSettings.isAutomaticallySaveEnabled();
            case R.id.item_extended_keyboard:
                return AppSettings.isExtendedKeyboardEnabled();
            case R.id.item_markdown_mode:
                return AppSettings.isMarkdownModeEnabled();
            case R.id.item_key_background:
                return AppSettings.isExtendedKeyBackgroundEnabled();
            case R.id.item_key_high_contrast:
                return AppSettings.isExtendedKeyHighContrastEnabled();
            case R.id.item_biometric:
                return AppSettings.isBiometricEnabled();
            default:
                return false;
        }
    }

    /**
     * Saves a switch's new state; an id with no case is ignored.
     */
    private void setOn(int id, boolean on) {
        switch (id) {
            case R.id.item_dark_theme:
                if (on) {
                    // Kept, so that switching off goes back to it
                    Preferences.putInt("key_previous_theme", ThemeManager.getThemeStyle());
                    // Turning dark on saves the current style first and then applies the dark
                    // style.
                    ThemeManager.applyTheme(R.style.Theme131313);
                } else {
                    // The second style is the fallback when no previous style was saved.
                    int previousTheme = Preferences.getInt("key_previous_theme", R.style.Theme2692EE);
                    // If the saved style is the dark style itself, the fallback is used, so
                    // switching off never leaves the dark style in place.
                    ThemeManager.applyTheme(previousTheme == R.style.Theme131313 ? R.style.Theme2692EE : previousTheme);
                }
                break;
            case R.id.item_translucent_status_bar:
                AppSettings.setTranslucentStatusBar(on);
                break;
            case R.id.item_scrollable_toolbar:
                AppSettings.setScrollableToolbar(on);
                break;
            case R.id.item_drawer_push:
                AppSettings.setNavigationAnimationEnabled(on);
                break;
            case R.id.item_preview_first:
                AppSettings.setPreviewEnabled(on);
                break;
            case R.id.item_show_file_extensions:
                AppSettings.setShowFileExtensions(on);
                break;
            case R.id.item_center_lines:
                EditorSettings.setLineAlignment(on ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL);
                break;
            case R.id.item_word_count:
                AppSettings.setWordCountEnabled(on);
                break;
            case R.id.item_automatically_save:
                AppSettings.setAutomaticallySaveEnabled(on);
                break;
            case R.id.item_extended_keyboard:
                AppSettings.setExtendedKeyboardEnabled(on);
                break;
            case R.id.item_markdown_mode:
                AppSettings.setMarkdownModeEnabled(on);
                break;
            case R.id.item_key_background:
                AppSettings.setExtendedKeyBackgroundEnabled(on);
                break;
            case R.id.item_key_high_contrast:
                AppSettings.setExtendedKeyHighContrastEnabled(on);
                break;
            case R.id.item_biometric:
                // Biometric unlock is a premium feature, as the lock screen's own link says.
                if (on && !PremiumManager.checkPremium()) {
                    PremiumManager.showSupportDialog(this);
                    // Nothing was saved, so rebuilding the rows sets the switch back to the stored
                    // state and undoes the toggle.
                    buildRows();
                } else {
                    AppSettings.setBiometricEnabled(on);
                }
                break;
        }
    }

    /**
     * Shows the editor for a tapped value row. The row view is used only as the anchor for the
     * seek bar popups.
     */
    private void open(int id, View row) {
        switch (id) {
            case R.id.item_theme:
                final ThemeDialog themeDialog = new ThemeDialog(this);
                themeDialog.setListener(new BaseRecyclerAdapter.OnItemClickListener<Integer>() {
                    @Override
                    public void onItemClick(View view, Integer themeStyle) {
                        themeDialog.dismiss();
                        // Recreates every open screen in the new theme, this one too.
                        ThemeManager.applyTheme(themeStyle);
                    }
                });
                themeDialog.show();
                break;
            case R.id.item_font:
                showFontDialog();
                break;
            case R.id.item_font_size:
                showFontSizeDialog();
                break;
            case R.id.item_default_extension:
                final MenuDialog extensionDialog = new MenuDialog(this);
                extensionDialog.setTitle(getString(R.string.settings_default_extension));
                StringAdapter extensionAdapter = new StringAdapter(this, R.layout.item_menu_with_option);
                // Only these three extensions can be picked.
                extensionAdapter.addAll(Arrays.asList(".md", ".markdown", ".txt"));
                extensionAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
                    @Override
                    public void onItemClick(View view, String extension) {
                        extensionDialog.dismiss();
                        AppSettings.setDefaultFileExtension(extension);
                        // Rebuilt so the row shows the new extension.
                        buildRows();
                    }
                });
                extensionDialog.setAdapter(extensionAdapter);
                extensionDialog.show();
                break;
            case R.id.item_recent_days:
                // The recent-days picker goes up to 30; the file-lines picker below goes up to 20.
                showNumberDialog(id, 30, AppSettings.getShowRecentDays());
                break;
            case R.id.item_file_lines:
                showNumberDialog(id, 20, AppSettings.getShowFileLines());
                break;
            case R.id.item_text_size:
                // Each seek bar range is in sp for text size and in dp for the others. The current
                // value is converted from the stored pixels before the range is set.
                showSeekBar(id, row, 10, 30, toUnits(EditorSettings.getTextSize(this), TypedValue.COMPLEX_UNIT_SP));
                break;
            case R.id.item_line_spacing:
                showSeekBar(id, row, 0, 32, toUnits(EditorSettings.getLineSpacing(), TypedValue.COMPLEX_UNIT_DIP));
                break;
            case R.id.item_line_padding:
                showSeekBar(id, row, 0, 64, toUnits(EditorSettings.getLinePadding(), TypedValue.COMPLEX_UNIT_DIP));
                break;
            case R.id.item_key_height:
                showSeekBar(id, row, 20, 60, toUnits(AppSettings.getExtendedKeyHeight(this), TypedValue.COMPLEX_UNIT_DIP));
                break;
            case R.id.item_passkey:
                CreatePasskeyDialog passkeyDialog = new CreatePasskeyDialog(this);
                passkeyDialog.setCallback(new DialogCallback<CreatePasskeyDialog>() {
                    @Override
                    public void onConfirm(CreatePasskeyDialog dialog) {
                        String passkey = dialog.getPasskeyText().toString();
                        // When the two entries differ, the dialog stays open and shows a message
                        // instead of saving.
                        if (!passkey.equals(dialog.getConfirmText().toString())) {
                            dialog.showTitleText(getString(R.string.settings_passkeys_differ));
                        } else {
                            // An empty passkey turns the lock off.
                            AppSettings.setPasskey(passkey);
                            dialog.dismiss();
                        }
                    }
                });
                passkeyDialog.show();
                break;
            case R.id.item_licenses:
                startActivity(new Intent(this, LicensesActivity.class));
                break;
            case R.id.item_rate_us:
                new RateUsDialog(this).show();
                break;
        }
    }

    /**
     * Picking a font saves its name, reloads it and recreates all activities. The dialog's confirm
     * button instead moves on to the font size dialog.
     */
    private void showFontDialog() {
        final FontPickerDialog fontDialog = new FontPickerDialog(this);
        fontDialog.setSelectionListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String font) {
                fontDialog.dismiss();
                // "System.ttf" stands for the system font, which is stored as no font.
                Preferences.putString("key_font_name", "System.ttf".equals(font) ? "" : font);
                // The font is loaded from the new preference before the activities are recreated.
                FontManager.loadFont(SettingsActivity.this);
                BaseApplication.getInstance().recreateAllActivities();
            }
        });
        // The dialog's own button customises the font: its size.
        fontDialog.setResultListener(new DialogCallback<FontPickerDialog>() {
            @Override
            public void onConfirm(FontPickerDialog dialog) {
                dialog.dismiss();
                showFontSizeDialog();
            }
        });
        fontDialog.show();
    }

    /**
     * Offers the three font styles. A choice is saved under key_font_style and every activity is
     * recreated, so this dialog does not call buildRows.
     */
    private void showFontSizeDialog() {
        final MenuDialog fontSizeDialog = new MenuDialog(this);
        fontSizeDialog.setTitle(getString(R.string.settings_font_size));
        ThemeAdapter fontStyleAdapter = new ThemeAdapter(this, R.layout.item_menu_with_option);
        fontStyleAdapter.addAll(Arrays.asList(R.style.FontStyleSmall, R.style.FontStyleMedium, R.style.FontStyleLarge));
        fontStyleAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(View view, Integer fontStyle) {
                fontSizeDialog.dismiss();
                Preferences.putInt("key_font_style", fontStyle);
                BaseApplication.getInstance().recreateAllActivities();
            }
        });
        fontSizeDialog.setAdapter(fontStyleAdapter);
        fontSizeDialog.show();
    }

    /**
     * Picks a whole number from 1 to max; the setting is saved when confirmed.
     */
    private void showNumberDialog(final int id, int max, int current) {
        // A one-element array, because the anonymous listener cannot assign a local variable. It
        // holds the picked number until confirm and starts at the current value.
        final int[] picked = {current};
        NumberPickerDialog numberDialog = new NumberPickerDialog(this);
        numberDialog.setTitle(menu.findItem(id).getTitle().toString());
        numberDialog.setValues(NumberPickerDialog.createNumberStrings(max));
        // The shown value is kept within 1 to max: with max 30, a current value of 45 shows 30 and
        // a value of 0 shows 1.
        numberDialog.setValue(Math.max(1, Math.min(current, max)));
        numberDialog.setValueListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                picked[0] = newValue;
            }
        });
        numberDialog.setConfirmListener(new DialogCallback<NumberPickerDialog>() {
            @Override
            public void onConfirm(NumberPickerDialog dialog) {
                // Only recent days and file lines open this dialog, so any other id means file
                // lines.
                if (R.id.item_recent_days == id) {
                    AppSettings.setShowRecentDays(picked[0]);
                } else {
                    AppSettings.setShowFileLines(picked[0]);
                }
                dialog.dismiss();
                buildRows();
            }
        });
        numberDialog.show();
    }

    /**
     * A seek bar under the row from min to max (sp for the text size, dp for the rest); each
     * step is saved at once, and the row shows it when the bar is closed.
     */
    private void showSeekBar(final int id, View row, final int min, int max, int current) {
        SeekBarPopup popup = new SeekBarPopup(this);
        // The bar runs from 0 to max - min, and progress is added to min. For text size (10 to 30
        // sp) the bar's maximum is 20.
        popup.setMaxProgress(max - min);
        // The current value is clamped into range: text size 18 gives progress 8, 40 gives 20, and
        // 5 gives 0.
        popup.setCurrentProgress(Math.max(0, Math.min(current, max) - min));
        popup.setProgressListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step converts the value from sp or dp to pixels before storing it, so the
                // setting changes while the bar moves.
                int value = min + progress;
                if (R.id.item_text_size == id) {
                    EditorSettings.setTextSize(toPixels(value, TypedValue.COMPLEX_UNIT_SP));
                } else if (R.id.item_line_spacing == id) {
                    EditorSettings.setLineSpacing(toPixels(value, TypedValue.COMPLEX_UNIT_DIP));
                } else if (R.id.item_line_padding == id) {
                    // Line padding and key height are stored as whole pixels, so they are rounded;
                    // text size and line spacing keep the float.
                    EditorSettings.setLinePadding(Math.round(toPixels(value, TypedValue.COMPLEX_UNIT_DIP)));
                } else {
                    AppSettings.setExtendedKeyHeight(Math.round(toPixels(value, TypedValue.COMPLEX_UNIT_DIP)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        popup.bindViews(this);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The rows are refreshed once, when the popup closes, rather than on every step.
                buildRows();
            }
        });
        // The popup appears as a drop-down under the tapped row.
        popup.showAsDropDown(row);
    }

    /**
     * Converts a whole number of sp or dp to pixels with the screen's display metrics.
     */
    private float toPixels(int value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    /**
     * Divides by the pixel size of one unit and rounds to the nearest whole number: 42 px where
     * one dp is 3 px gives 14.
     */
    private int toUnits(float pixels, int unit) {
        return Math.round(pixels / toPixels(1, unit));
    }
}
