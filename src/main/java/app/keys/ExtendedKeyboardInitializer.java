/*
 * Builds the extra key row shown with the editor and routes its actions into the EditText. The
 * constructor stores the views, then initViews wires listeners and three RecyclerView adapters
 * (formatting inserts, special characters, date strings) and finally calls populateKeys to fill
 * the key row from ExtendedKeys. A key tap goes through onClick to handleKeyClick, which either
 * swaps the adapter the recycler shows and toggles the system keyboard, or runs undo, redo,
 * indentation or cursor moves. The object is also the EditText's TextWatcher and accessibility
 * delegate: edits refresh the undo/redo keys, and selection changes scroll the NestedScrollView.
 * show and hide resize rootView, and showingSystemKeyboard is shared by key clicks, the keyboard
 * button, hide and the public setter.
 */
package app.keys;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.ixlanix.writer.R;
import com.ixlanix.writer.activity.EditorActivity;
import com.ixlanix.writer.activity.SettingsExtendedKeyboardActivity;
import com.ixlanix.writer.item.FileItem;
import com.ixlanix.writer.item.TextItem;

import app.ui.ImagePickerDialog;
import app.ui.InsertImageDialog;
import app.ui.InsertLinkDialog;
import app.ui.InsertTableDialog;
import app.ui.adapter.IconTitleAdapter;
import app.ui.adapter.TextItemAdapter;
import app.util.DrawableUtils;
import app.util.KeyboardUtils;
import app.util.LayoutUtils;
import app.util.StorageFolders;
import app.util3.AppSettings;
import app.data.ThemeUtils;
import app.widget.BaseRecyclerAdapter;

import app.undo.UndoManager;
import app.callback.DialogCallback;
import format.DateFormatter;
import app.ripple.RippleFactory;
import app.log.Logger;
import app.text.LineBounds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is the click and long-click listener for every key view, the EditText's
 * accessibility delegate and a TextWatcher added after undoManager, so undoManager sees each edit
 * before afterTextChanged reads its state.
 */
public class ExtendedKeyboardInitializer extends View.AccessibilityDelegate implements View.OnClickListener,
        View.OnLongClickListener, TextWatcher {

    private Activity activity;
    private View rootView;
    private AppBarLayout appBarLayout;
    private NestedScrollView scrollContainer;
    private EditText editText;
    private LinearLayout keyRow;
    private ImageView keyboardButton;
    private ImageView adjustmentButton;
    private HorizontalScrollView scrollView;
    private RecyclerView recyclerView;

    private TextItemAdapter extendedAdapter;
    private IconTitleAdapter specialCharsAdapter;
    private IconTitleAdapter dateAdapter;

    /**
     * Added to the EditText as a TextWatcher in initViews, so it records edits itself; undo, redo
     * and afterTextChanged only query it and replay through it.
     */
    private UndoManager undoManager = new UndoManager();
    /**
     * Taken from LayoutUtils once in initViews and subtracted in the cursor-scroll calculation in
     * sendAccessibilityEvent.
     */
    private int scrollMargin;
    private int iconColor;
    /**
     * True while the system keyboard is meant to be up; a panel key sets it false when it hides
     * the keyboard, and hide only acts while it is true.
     */
    private boolean showingSystemKeyboard = true;
    /**
     * Only gates the enabled-state refresh in afterTextChanged; setUndoRedoTracking sets it
     * together with undoManager's own tracking.
     */
    private boolean undoRedoEnabled;

     /**
      * Filled by populateKeys, keyed by each visible key's view id, so a lookup for a key that is
      * not shown returns null.
      */
     private Map<Integer, KeyItem> keyItems = new HashMap<>();
     private Map<Integer, ImageView> keyViews = new HashMap<>();

    public ExtendedKeyboardInitializer(Activity activity, AppBarLayout appBarLayout, NestedScrollView scrollContainer,
                                       EditText editText, View rootView) {
        // The preloader only allocates a Rect; the instance is not kept.
        new RectPreloader();
        this.activity = activity;
        this.appBarLayout = appBarLayout;
        this.scrollContainer = scrollContainer;
        this.editText = editText;
        this.rootView = rootView;

        // If initViews throws, the error is only logged, and fields it had not reached yet stay
        // null for later calls.
        try {
            initViews();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

     /**
      * Does nothing but log when the manager reports no undo step. After a successful undo the
      * redo key is enabled per canRedo; if the redo key is not in the row, get returns null and
      * the resulting exception is caught and logged.
      */
     private void undo() {
         if (undoManager.canUndo()) {
             try {
                 boolean success = undoManager.undo(editText);
                 Logger.info("ExtendedKeyboardInitializer", "undo, result is " + success);
                 if (success) {
                     keyViews.get(R.id.key_redo).setEnabled(undoManager.canRedo());
                 }
             } catch (Exception e) {
                 Logger.error(e);
             }
         } else {
             Logger.info("ExtendedKeyboardInitializer", "can't undo");
         }
     }

    /**
     * Picks the icon tint from the high-contrast setting, then either rebuilds the key row or
     * collapses it. Each key is 1.5 times the configured height wide, rounded: a height of 40 px
     * gives 60 px, and 33 px gives 49.5, which Math.round makes 50.
     */
    private void populateKeys(Context context) {
        if (AppSettings.isExtendedKeyHighContrastEnabled()) {
            iconColor = ThemeUtils.getColorAttr(context, R.attr.textColorPrimary);
        } else {
            iconColor = ThemeUtils.getColorAttr(context, R.attr.textColorSecondary);
        }
        if (AppSettings.isExtendedKeyboardEnabled()) {
            // The row is set back to WRAP_CONTENT here because the disabled branch below may have
            // set its height to dp_0 on an earlier call.
            LinearLayout.MarginLayoutParams params = (LinearLayout.MarginLayoutParams) keyRow.getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            keyRow.setLayoutParams(params);

            // Clearing first lets refresh call this again without duplicating keys.
            if (keyRow.getChildCount() > 0) {
                keyRow.removeAllViews();
            }
            // The row shows keys in the order sortedKeys returns; hidden items get no view.
            List<KeyItem> keyItems = ExtendedKeys.sortedKeys();
            if (!keyItems.isEmpty()) {
                int horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_2);
                int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
                int keyHeight = AppSettings.getExtendedKeyHeight(context);
                int keyWidth = (int) Math.round(keyHeight * 1.5);
                for (KeyItem item : keyItems) {
                    if (!item.isVisible()) {
                        continue;
                    }
                    AppCompatImageView keyView = new AppCompatImageView(context);
                    keyView.setPaddingRelative(padding, padding, padding, padding);
                    // handleKeyClick dispatches on view.getId(), so this id must equal one of the
                    // R.id.key_* constants for the key to do anything.
                    keyView.setId(item.getViewId());
                    keyView.setOnClickListener(this);
                    keyView.setOnLongClickListener(this);
                    // Ripple background with the item corner radius; the last argument comes from
                    // the key-background setting.
                    keyView.setBackgroundDrawable(RippleFactory.createRipple(rootView.getContext(),
                            rootView.getResources().getDimensionPixelSize(R.dimen.item_radius),
                            AppSettings.isExtendedKeyBackgroundEnabled()));
                    keyView.setImageDrawable(DrawableUtils.getTintedIcon(context, item.getIconRes(), iconColor));
                    // Tooltips exist only on API 26 and later, so older devices get the key
                    // without one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        keyView.setTooltipText(item.getName());
                    }
                    // The WRAP_CONTENT values are only placeholders; width and height are
                    // overwritten with the fixed key size below.
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    p.width = keyWidth;
                    p.height = keyHeight;
                    p.setMarginStart(horizontalMargin);
                    p.setMarginEnd(horizontalMargin);
                    keyRow.addView(keyView, p);
                    // Both maps are only written to here, so a key that stays in the settings
                    // keeps its entry across rebuilds.
                    this.keyViews.put(item.getViewId(), keyView);
                    this.keyItems.put(item.getViewId(), item);
                }
            }
        } else {
            // Disabled: the row is shrunk to dp_0 height, while views added on an earlier call are
            // left in place.
            LinearLayout.MarginLayoutParams params = (LinearLayout.MarginLayoutParams) keyRow.getLayoutParams();
            params.height = context.getResources().getDimensionPixelSize(R.dimen.dp_0);
            keyRow.setLayoutParams(params);
        }
    }

     /**
      * Image picker flow. Primary and secondary are handed to the host only if it is an
      * EditorActivity; otherwise the dialog just closes. On confirm each selected file is inserted
      * as an image with alt text "image" and a path made relative by StorageFolders, each followed
      * by a new line, in list order; an empty selection inserts nothing.
      */
     private void showAttachDialog() {
         ImagePickerDialog imagePickerDialog = new ImagePickerDialog(activity);
         imagePickerDialog.setCallback(new DialogCallback<ImagePickerDialog>() {
             @Override
             public void onPrimary(ImagePickerDialog dialog) {
                 dialog.dismiss();
                 if (activity instanceof EditorActivity) {
                     ((EditorActivity) activity).onImagePickerPrimary();
                 }
             }

             @Override
             public void onSecondary(ImagePickerDialog dialog) {
                 dialog.dismiss();
                 if (activity instanceof EditorActivity) {
                     ((EditorActivity) activity).onImagePickerSecondary();
                 }
             }

             @Override
             public void onConfirm(ImagePickerDialog dialog) {
                 dialog.dismiss();
                 List<FileItem> files = dialog.getSelectedFiles();
                 for (FileItem file : files) {
                     String path = file.getIdentifier();
                     MarkdownEditor.insertImage(editText, "image", StorageFolders.toRelativePath(path));
                     MarkdownEditor.insertNewLine(editText);
                 }
             }
         });
         imagePickerDialog.show();
     }

     /**
      * The three panel keys share one rule: tapping the key of the panel already in the recycler
      * toggles the system keyboard, while tapping another panel's key swaps the adapter in and
      * hides the keyboard. Example: special characters shown with keyboard up, tap it and the
      * keyboard hides, tap again and it returns, tap the date key and the date panel appears with
      * the keyboard hidden.
      */
     private void handleKeyClick(View view) {
         final int id = view.getId();
         if (R.id.key_markdown_tags == id) {
             RecyclerView.Adapter adapter = recyclerView.getAdapter();
             if (adapter == extendedAdapter) {
                 if (showingSystemKeyboard) {
                     showingSystemKeyboard = false;
                     KeyboardUtils.hideKeyboard(editText);
                 } else {
                     showingSystemKeyboard = true;
                     KeyboardUtils.showKeyboard(editText);
                 }
             } else {
                 showingSystemKeyboard = false;
                 recyclerView.setAdapter(extendedAdapter);
                 KeyboardUtils.hideKeyboard(editText);
             }
         } else if (R.id.key_special_characters == id) {
             RecyclerView.Adapter adapter = recyclerView.getAdapter();
             if (adapter == specialCharsAdapter) {
                 if (showingSystemKeyboard) {
                     showingSystemKeyboard = false;
                     KeyboardUtils.hideKeyboard(editText);
                 } else {
                     showingSystemKeyboard = true;
                     KeyboardUtils.showKeyboard(editText);
                 }
             } else {
                 showingSystemKeyboard = false;
                 recyclerView.setAdapter(specialCharsAdapter);
                 KeyboardUtils.hideKeyboard(editText);
             }
         } else if (R.id.key_current_date == id) {
             RecyclerView.Adapter adapter = recyclerView.getAdapter();
             if (adapter == dateAdapter) {
                 if (showingSystemKeyboard) {
                     showingSystemKeyboard = false;
                     KeyboardUtils.hideKeyboard(editText);
                 } else {
                     showingSystemKeyboard = true;
                     KeyboardUtils.showKeyboard(editText);
                 }
             } else {
                 showingSystemKeyboard = false;
                 recyclerView.setAdapter(dateAdapter);
                 KeyboardUtils.hideKeyboard(editText);
             }
         } else if (R.id.key_undo == id) {
             undo();
         } else if (R.id.key_redo == id) {
             redo();
         } else if (R.id.key_indent == id) {
             indentText(editText, 2);
         } else if (R.id.key_outdent == id) {
             indentText(editText, 0);
         } else if (R.id.key_shift_up == id) {
             indentText(editText, 1);
         } else if (R.id.key_shift_down == id) {
             indentText(editText, 3);
         } else if (R.id.key_move_left == id) {
             moveCursorLeft();
         } else if (R.id.key_move_right == id) {
             moveCursorRight();
         } else if (R.id.key_move_up == id) {
             moveCursorUp();
         } else if (R.id.key_move_down == id) {
             moveCursorDown();
         } else if (R.id.key_scroll_to_top == id) {
             Selection.setSelection(editText.getText(), 0);
         } else if (R.id.key_scroll_to_bottom == id) {
             Editable text = editText.getText();
             int end = text.length();
             Selection.setSelection(text, end);
         }
     }

     /**
      * The order matters: views are looked up and listeners attached before the adapters are
      * built, and populateKeys runs last because it needs keyRow, rootView and the listener set
      * up.
      */
     private void initViews() {
         scrollMargin = LayoutUtils.getScrollMargin(activity);
         scrollView = rootView.findViewById(R.id.horizontal_scroll_view);
         keyRow = rootView.findViewById(R.id.layout_keypad);

         keyboardButton = rootView.findViewById(R.id.iv_keyboard);
         keyboardButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The keyboard button always brings back the system keyboard and resets the flag,
                 // whatever panel is showing.
                 showingSystemKeyboard = true;
                 KeyboardUtils.showKeyboard(editText);
             }
         });

         adjustmentButton = rootView.findViewById(R.id.iv_adjustment);
         adjustmentButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Intent intent = new Intent(activity, SettingsExtendedKeyboardActivity.class);
                 Bundle options = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.fade_in,
                         R.anim.fade_out).toBundle();
                 // The host activity gets the settings screen's result under request code 1011.
                 ActivityCompat.startActivityForResult(activity, intent, 1011, options);
             }
         });

         recyclerView = rootView.findViewById(R.id.recycler_view);
         recyclerView.setLayoutManager(LayoutUtils.createLinearLayoutManager(rootView.getContext(),
                 RecyclerView.HORIZONTAL));
         recyclerView.addItemDecoration(LayoutUtils.createSpacingDecoration(rootView.getContext()
                 .getResources().getDimensionPixelSize(R.dimen.dp_2)));

         // undoManager is registered before this object, so it handles each change first.
         editText.addTextChangedListener(undoManager);
         editText.addTextChangedListener(this);
         // Routing the EditText's accessibility events through this object is what lets
         // sendAccessibilityEvent react to cursor moves.
         editText.setAccessibilityDelegate(this);

         extendedAdapter = new TextItemAdapter(rootView.getContext(), R.layout.item_extended_key);
         // The items' identifiers are the ids matched in the click listener below.
         extendedAdapter.addAll(ExtendedKeys.formatItems(activity));
         extendedAdapter.setTitleElevation(rootView.getResources().getDimensionPixelSize(R.dimen.dp_0));
         extendedAdapter.setMinWidth(rootView.getResources().getDimensionPixelSize(R.dimen.dp_36));
         extendedAdapter.setMinHeight(rootView.getResources().getDimensionPixelSize(R.dimen.dp_36));
         extendedAdapter.setIcon(RippleFactory.createRipple(rootView.getContext(),
                 rootView.getResources().getDimensionPixelSize(R.dimen.dp_24), false));
         extendedAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<TextItem>() {
             @Override
             public void onItemClick(View view, TextItem item) {
                 // The long identifier is compared with int R.id values, which Java widens to
                 // long; an identifier matching none of them does nothing.
                 long identifier = item.getIdentifier();
                 try {
                     // Items are matched by the ids ExtendedKeys.formatItems assigns. Unmatched
                     // items do nothing.
                     if (R.id.key_header_1 == identifier) {
                         MarkdownEditor.heading(editText, 1);
                     } else if (R.id.key_header_2 == identifier) {
                         MarkdownEditor.heading(editText, 2);
                     } else if (R.id.key_header_3 == identifier) {
                         MarkdownEditor.heading(editText, 3);
                     } else if (R.id.key_header_4 == identifier) {
                         MarkdownEditor.heading(editText, 4);
                     } else if (R.id.key_header_5 == identifier) {
                         MarkdownEditor.heading(editText, 5);
                     } else if (R.id.key_header_6 == identifier) {
                         MarkdownEditor.heading(editText, 6);
                     } else if (R.id.key_horizontal_rule == identifier) {
                         MarkdownEditor.horizontalRule(editText);
                     } else if (R.id.key_link == identifier) {
                         // Link, image and table inserts wait for their dialog; nothing is
                         // inserted unless it is confirmed.
                         InsertLinkDialog linkDialog = new InsertLinkDialog(activity);
                         linkDialog.setResultListener(new DialogCallback<InsertLinkDialog>() {
                             @Override
                             public void onConfirm(InsertLinkDialog dialog) {
                                 dialog.dismiss();
                                 MarkdownEditor.insertLink(editText, dialog.getTitle(), dialog.getUrl());
                             }
                         });
                         linkDialog.show();
                     } else if (R.id.key_image == identifier) {
                         InsertImageDialog imageDialog = new InsertImageDialog(activity);
                         imageDialog.setResultListener(new DialogCallback<InsertImageDialog>() {
                             // The image dialog's secondary action closes it and opens the picker
                             // flow in showAttachDialog.
                             @Override
                             public void onSecondary(InsertImageDialog dialog) {
                                 dialog.dismiss();
                                 // show attachment options
                                 showAttachDialog();
                             }

                             @Override
                             public void onConfirm(InsertImageDialog dialog) {
                                 dialog.dismiss();
                                 MarkdownEditor.insertImage(editText, dialog.getAltText(), dialog.getUrl());
                             }
                         });
                         imageDialog.show();
                     } else if (R.id.key_table == identifier) {
                         InsertTableDialog tableDialog = new InsertTableDialog(activity);
                         tableDialog.setResultListener(new DialogCallback<InsertTableDialog>() {
                             @Override
                             public void onConfirm(InsertTableDialog dialog) {
                                 dialog.dismiss();
                                 MarkdownEditor.insertTable(editText, dialog.getRows(), dialog.getColumns());
                             }
                         });
                         tableDialog.show();
                     } else if (R.id.key_formula == identifier) {
                         MarkdownEditor.mathBlock(editText);
                     } else if (R.id.key_list == identifier) {
                         MarkdownEditor.bulletList(editText);
                     } else if (R.id.key_numbered_list == identifier) {
                         MarkdownEditor.numberedList(editText);
                     } else if (R.id.key_checklist == identifier) {
                         MarkdownEditor.insertTask(editText, false);
                     } else if (R.id.key_checklist_checked == identifier) {
                         MarkdownEditor.insertTask(editText, true);
                     } else if (R.id.key_quote_block == identifier) {
                         MarkdownEditor.blockquote(editText);
                     } else if (R.id.key_code == identifier) {
                         MarkdownEditor.inlineCode(editText);
                     } else if (R.id.key_code_block == identifier) {
                         MarkdownEditor.codeBlock(editText);
                     } else if (R.id.key_bold == identifier) {
                         MarkdownEditor.bold(editText);
                     } else if (R.id.key_italic == identifier) {
                         MarkdownEditor.italic(editText);
                     } else if (R.id.key_underline == identifier) {
                         MarkdownEditor.boldUnderscore(editText);
                     } else if (R.id.key_strikethrough == identifier) {
                         MarkdownEditor.strikethrough(editText);
                     }
                 } catch (Exception e) {
                     Logger.error(e);
                 }
             }
         });

         specialCharsAdapter = new IconTitleAdapter(rootView.getContext(), R.layout.item_extended_key);
         specialCharsAdapter.addAll(SpecialCharacters.getCharacters());
         specialCharsAdapter.setTitleElevation(rootView.getResources().getDimensionPixelSize(R.dimen.dp_0));
         specialCharsAdapter.setMinWidth(rootView.getResources().getDimensionPixelSize(R.dimen.dp_40));
         specialCharsAdapter.setMinHeight(rootView.getResources().getDimensionPixelSize(R.dimen.dp_40));
         specialCharsAdapter.setIcon(RippleFactory.createRipple(rootView.getContext(),
                 rootView.getResources().getDimensionPixelSize(R.dimen.dp_24), false));
         specialCharsAdapter.setGravity(Gravity.CENTER);
         specialCharsAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
             @Override
             public void onItemClick(View view, String text) {
                 try {
                     // Two-character strings are treated as a pair. With no selection both
                     // characters go in and the cursor lands between them. With a selection the
                     // pair wraps it: for "ab" selected from 0 to 2 and "()", ")" goes in at 2,
                     // then "(" at 0 giving "(ab)", and the cursor is set to 3, between "b" and
                     // ")". The closing character is inserted first so that start is still valid.
                     // Other strings replace the selection. A selection with start after end is
                     // left unchanged.
                     int start = editText.getSelectionStart();
                     int end = editText.getSelectionEnd();
                     // A negative start or end means no selection; both are clamped to 0, so the
                     // text goes at the start.
                     if (start < 0) start = 0;
                     if (end < 0) end = 0;
                     if (start == end) {
                         editText.getEditableText().insert(start, text);
                         if (text.length() == 2) {
                             editText.setSelection(start + 1);
                         }
                     } else if (start < end){
                         Editable editable = editText.getEditableText();
                         if (text.length() == 2) {
                             editable.insert(end, text.substring(1, 2));
                             editable.insert(start, text.substring(0, 1));
                             editText.setSelection(end + 1);
                         } else {
                             editable.replace(start, end, text);
                             editText.setSelection(start + text.length());
                         }
                     }
                 } catch (Exception e) {
                     Logger.error(e);
                 }
             }
         });

         dateAdapter = new IconTitleAdapter(rootView.getContext(), R.layout.item_extended_key);
         dateAdapter.setGravity(Gravity.CENTER);
         dateAdapter.setIcon(RippleFactory.createRipple(rootView.getContext(),
                 rootView.getResources().getDimensionPixelSize(R.dimen.dp_24), false));
         dateAdapter.setTitleElevation(rootView.getResources().getDimensionPixelSize(R.dimen.dp_0));
         dateAdapter.setMinWidth(rootView.getResources().getDimensionPixelSize(R.dimen.dp_40));
         dateAdapter.setMinHeight(rootView.getResources().getDimensionPixelSize(R.dimen.dp_40));
         // Each string is formatted once, from the time initViews runs; refresh does not rebuild
         // this adapter, so the values stay fixed after setup.
         dateAdapter.add(DateFormatter.format(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss"));
         dateAdapter.add(DateFormatter.format(System.currentTimeMillis(), "MM/dd/yyyy hh:mm aa"));
         dateAdapter.add(DateFormatter.format(System.currentTimeMillis(), "HH:mm"));
         dateAdapter.add(DateFormatter.format(System.currentTimeMillis(), "MMMM, yyyy, hh:mm aa"));
         dateAdapter.add(DateFormatter.format(System.currentTimeMillis(), "yyyy/MM/dd"));
         dateAdapter.add(DateFormatter.format(System.currentTimeMillis(), "EEEE"));
         dateAdapter.add(DateFormatter.format(System.currentTimeMillis(), "MMMM"));
         dateAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
             @Override
             public void onItemClick(View view, String text) {
                 try {
                     // Same clamping as the special-character listener, without pair handling:
                     // inserts at the cursor or replaces the selection and puts the cursor after
                     // the text; a selection with start after end is left unchanged.
                     int start = editText.getSelectionStart();
                     int end = editText.getSelectionEnd();
                     if (start < 0) start = 0;
                     if (end < 0) end = 0;
                     Editable editable = editText.getEditableText();
                     if (start == end) {
                         editable.insert(start, text);
                     } else if (start < end) {
                         editable.replace(start, end, text);
                         editText.setSelection(start + text.length());
                     }
                 } catch (Exception e) {
                     Logger.error(e);
                 }
             }
         });

         // Builds the key row now that every adapter and listener exists.
         populateKeys(activity);
     }

     /**
      * The four cursor moves go through the EditText's current Layout, so up and down follow the
      * lines as displayed, including wrapped ones.
      */
     private void moveCursorDown() {
         Selection.moveDown(editText.getText(), editText.getLayout());
     }

     private void moveCursorLeft() {
         Selection.moveLeft(editText.getText(), editText.getLayout());
     }

     /**
      * Errors from LineBounds.indent are logged and swallowed, so a failed indent leaves the text
      * as it was at the point of failure.
      */
     private void indentText(EditText editor, int which) {
         try {
             LineBounds.indent(editor, which);
         } catch (Exception e) {
             Logger.error(e);
         }
     }

     private void moveCursorRight() {
         Selection.moveRight(editText.getText(), editText.getLayout());
     }

     private void moveCursorUp() {
         Selection.moveUp(editText.getText(), editText.getLayout());
     }

     /**
      * Mirror of undo: after a successful redo the undo key is enabled per canUndo, and a missing
      * undo key leads to a logged exception.
      */
     private void redo() {
         if (undoManager.canRedo()) {
             try {
                 boolean success = undoManager.redo(editText);
                 Logger.info("ExtendedKeyboardInitializer", "redo, result is " + success);
                 if (success) {
                     keyViews.get(R.id.key_undo).setEnabled(undoManager.canUndo());
                 }
             } catch (Exception e) {
                 Logger.error(e);
             }
         } else {
             Logger.info("ExtendedKeyboardInitializer", "can't redo");
         }
     }

    /**
     * Every key tap goes through here; exceptions from any action are logged instead of reaching
     * the view system.
     */
    @Override
    public void onClick(View v) {
         try {
             handleKeyClick(v);
         } catch (Exception e) {
             Logger.error(e);
         }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void sendAccessibilityEvent(final View host, int eventType) {
        super.sendAccessibilityEvent(host, eventType);
        if (AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED == eventType &&
                !TextUtils.isEmpty(editText.getText())) {
            // Posting with zero delay runs the check after the current message, once the selection
            // and layout have been updated.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        int selectionStart = editText.getSelectionStart();
                        int selectionEnd = editText.getSelectionEnd();
                        Logger.info("ExtendedKeyboardInitializer", "selection start is " + selectionStart +
                                ", selection end is " + selectionEnd);
                        Layout layout = editText.getLayout();
                        int line = layout.getLineForOffset(selectionEnd);
                        int lineBottom = layout.getLineBottom(line);
                        int lineHeight = editText.getLineHeight();
                        int cursorBottom = lineBottom + editText.getPaddingTop() - scrollContainer.getHeight();
                        int containerBottom = (int) appBarLayout.getY() + appBarLayout.getHeight();
                        int keyboardHeight = rootView.getHeight();
                        if (cursorBottom > scrollContainer.getScrollY() -
                                keyboardHeight - containerBottom - scrollMargin) {
                            int y = cursorBottom + containerBottom + lineHeight + keyboardHeight - scrollMargin;
                            smoothScroll(scrollContainer, 0, y);
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
         if (undoRedoEnabled) {
             if (keyViews.containsKey(R.id.key_undo) && keyViews.containsKey(R.id.key_redo)) {
                 keyViews.get(R.id.key_undo).setEnabled(undoManager.canUndo());
                 keyViews.get(R.id.key_redo).setEnabled(undoManager.canRedo());
             }
         }
    }

    /**
     * Only acts while the system keyboard is the active input: when a panel replaced it, the row
     * stays up. Height is set to 0 before GONE, so isVisible reports false until show sets a new
     * height.
     */
    public void hide() {
        if (showingSystemKeyboard) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            int originalHeight = layoutParams.height;
            if (originalHeight != 0) {
                layoutParams.height = 0;
                rootView.setLayoutParams(layoutParams);
            }

            rootView.setVisibility(View.GONE);
            editText.setCursorVisible(false);
        }
    }

    /**
     * Requires both the VISIBLE state and a laid-out height above zero, because hide first zeroes
     * the height.
     */
    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE && rootView.getHeight() > 0;
    }

    /**
     * Passes a touch to the horizontal key row only when its raw screen point lies inside the
     * row's visible rectangle on screen; returns false otherwise or on error, leaving the event to
     * the caller.
     */
    public boolean forwardTouch(MotionEvent event) {
        Rect bounds = new Rect();
        try {
            scrollView.getGlobalVisibleRect(bounds);
            if (bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                return scrollView.onTouchEvent(event);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    /**
     * Animates scrollY from its current value to y over 300 ms with a decelerating curve; equal
     * values skip it. If setting up the animation throws, it falls back to the view's own
     * smoothScrollTo.
     */
    public void smoothScroll(final NestedScrollView view, final int x, int y) {
        try {
            int scrollY = view.getScrollY();
            if (scrollY != y) {
                ValueAnimator animator = ValueAnimator.ofInt(scrollY, y);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            int value = (int) animation.getAnimatedValue();
                            view.scrollTo(x, value);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
                animator.setDuration(300).start();
            }
        } catch (Exception e) {
            view.smoothScrollTo(x, y);
        }
    }

     /**
      * Reloads the special characters and rebuilds the key row, which re-reads every
      * extended-keyboard setting; the date strings are not rebuilt.
      */
     public void refresh() {
         specialCharsAdapter.replaceAll(SpecialCharacters.getCharacters());
         populateKeys(activity);
     }

     public void setShowingSystemKeyboard(boolean showingSystemKeyboard) {
         this.showingSystemKeyboard = showingSystemKeyboard;
     }

     /**
      * Sets both flags together so the key refresh in afterTextChanged and the manager's recording
      * agree.
      */
     public void setUndoRedoTracking(boolean tracking) {
         undoRedoEnabled = tracking;
         undoManager.setTracking(tracking);
     }

    /**
     * Sets rootView's height to padding plus the key row height: padding 300 and a 48 px row give
     * 348. On API 30 and later the row is measured right away when it becomes visible, so
     * getMeasuredHeight is current before any layout pass. When the height changes, a
     * selection-change event re-runs the cursor scroll check for the new panel size.
     */
    public void show(int padding) {
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                keyRow.measure(widthSpec, heightSpec);
            }
        }
        int adjustedHeight = padding + keyRow.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams.height != adjustedHeight) {
            layoutParams.height = adjustedHeight;
            rootView.setLayoutParams(layoutParams);
            sendAccessibilityEvent(editText, AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED);
        }
        editText.setCursorVisible(true);
    }
}
