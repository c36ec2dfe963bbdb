/*
 * Defines the extended key set: a fixed group of action keys whose visibility and position are
 * kept in Preferences, plus a fixed list of Markdown insertion snippets with tinted icons.
 * defaultKeys rebuilds the action keys on every call from the stored values, falling back to
 * built-in defaults, and sortedKeys orders that result by stored weight. saveOrder writes a list's
 * positions back as weights, and saveDefaults resets every key to visible at weight 0 along with
 * the key height. The display name is part of each preference key, so renaming a key leaves its
 * stored settings behind under the old name.
 */
package app.keys;

import android.content.Context;

import app.data.ThemeUtils;
import app.prefs.Preferences;
import app.util3.AppSettings;
import app.util.DrawableUtils;

import com.ixlanix.writer.R;
import com.ixlanix.writer.item.TextItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExtendedKeys {

    // Preference key for a key's visibility flag (enabled) or its position (ordered)
    public static String prefKey(String key, boolean enabled) {
        // Builds the storage key from the display name, e.g. "Undo" gives "Undo-enabled" for
        // visibility and "Undo-ordered" for position, so two keys sharing a name would share both
        // settings.
        return key + "-" + (enabled ? "enabled" : "ordered");
    }

    /**
     * Returns fifteen freshly built KeyItem objects in a fixed order, each read from Preferences
     * at call time, so edits to the returned items are not stored unless written back, e.g.
     * through saveOrder.
     */
    public static List<KeyItem> defaultKeys() {
        List<KeyItem> items = new ArrayList<>();

        KeyItem item;

        // A new KeyItem is created before every block because the list holds references; reusing
        // one instance would make every entry show the last key's values.
        item = new KeyItem();
        item.setViewId(R.id.key_markdown_tags);
        item.setIconRes(R.drawable.ic_markdown_tags);
        item.setName("Markdown tags");
        // The checked state follows the current Markdown mode on every call and is never read from
        // Preferences.
        item.setChecked(AppSettings.isMarkdownModeEnabled());
        // Markdown mode only supplies the default visibility; once a value has been stored under
        // "Markdown tags-enabled", that value wins whatever the mode is.
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), AppSettings.isMarkdownModeEnabled()));
        // Each key's default weight is its list position, so with nothing stored, sortedKeys keeps
        // this order.
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 0));
        items.add(item);

        item = new KeyItem();
        item.setViewId(R.id.key_special_characters);
        item.setIconRes(R.drawable.ic_special_characters);
        item.setName("Special characters");
        // Every key after Markdown tags is visible by default.
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), true));
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 1));
        items.add(item);

        item = new KeyItem();
        item.setViewId(R.id.key_current_date);
        item.setIconRes(R.drawable.ic_current_date);
        item.setName("Current date");
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), true));
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 2));
        items.add(item);

        item = new KeyItem();
        item.setViewId(R.id.key_undo);
        item.setIconRes(R.drawable.ic_format_undo);
        item.setName("Undo");
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), true));
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 3));
        items.add(item);

        item = new KeyItem();
        item.setViewId(R.id.key_redo);
        item.setIconRes(R.drawable.ic_format_redo);
        item.setName("Redo");
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), true));
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 4));
        items.add(item);

        item = new KeyItem();
        item.setViewId(R.id.key_move_left);
        item.setIconRes(R.drawable.ic_format_move_left);
        item.setName("Move left");
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), true));
        // Default weights jump from 4 for Redo to 6 here, with no key at 5; sorting depends only
        // on relative order, so the gap changes nothing.
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 6));
        items.add(item);

        item = new KeyItem();
        item.setViewId(R.id.key_move_right);
        item.setIconRes(R.drawable.ic_format_move_right);
        item.setName("Move right");
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), true));
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 7));
        items.add(item);

        item = new KeyItem();
        item.setViewId(R.id.key_move_up);
        item.setIconRes(R.drawable.ic_format_move_up);
        item.setName("Move up");
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), true));
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 8));
        items.add(item);

        item = new KeyItem();
        item.setViewId(R.id.key_move_down);
        item.setIconRes(R.drawable.ic_format_move_down);
        item.setName("Move down");
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), true));
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 9));
        items.add(item);

        item = new KeyItem();
        item.setViewId(R.id.key_indent);
        item.setIconRes(R.drawable.ic_format_indent);
        item.setName("Indent");
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), true));
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 10));
        items.add(item);

        item = new KeyItem();
        item.setViewId(R.id.key_outdent);
        item.setIconRes(R.drawable.ic_format_outdent);
        item.setName("Outdent");
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), true));
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 11));
        items.add(item);

        item = new KeyItem();
        item.setViewId(R.id.key_shift_up);
        item.setIconRes(R.drawable.ic_shift_up);
        item.setName("Shift up");
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), true));
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 12));
        items.add(item);

        item = new KeyItem();
        item.setViewId(R.id.key_shift_down);
        item.setIconRes(R.drawable.ic_shift_down);
        item.setName("Shift down");
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), true));
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 13));
        items.add(item);

        item = new KeyItem();
        item.setViewId(R.id.key_scroll_to_top);
        item.setIconRes(R.drawable.ic_scroll_to_top);
        item.setName("Scroll to top");
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), true));
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 14));
        items.add(item);

        item = new KeyItem();
        item.setViewId(R.id.key_scroll_to_bottom);
        item.setIconRes(R.drawable.ic_scroll_to_bottom);
        item.setName("Scroll to bottom");
        item.setVisible(Preferences.getBoolean(prefKey(item.getName(), true), true));
        item.setWeight(Preferences.getInt(prefKey(item.getName(), false), 15));
        items.add(item);

        // Nothing here removes hidden keys; callers must check isVisible themselves.
        return items;
    }

    /**
     * Orders the keys by ascending weight, e.g. stored weights Undo=2 and Redo=0 put Redo first.
     */
    public static List<KeyItem> sortedKeys() {
        List<KeyItem> list = defaultKeys();

        // Collections.sort is stable, so keys with equal weights keep their defaultKeys order;
        // after saveDefaults every weight is 0 and the result is exactly defaultKeys order.
        Collections.sort(list, new Comparator<KeyItem>() {
            @Override
            public int compare(KeyItem lhs, KeyItem rhs) {
                // Equal weights compare as 0, which lets the stable sort keep ties in insertion
                // order.
                if (lhs.getWeight() == rhs.getWeight()) {
                    return 0;
                } else if (lhs.getWeight() > rhs.getWeight()) {
                    return 1;
                }
                return -1;
            }
        });

        return list;
    }

    /**
     * Builds one insertable snippet per formatting action, in the order they are added here. All
     * icons are tinted with the same text colour, primary with high contrast on and secondary
     * otherwise, and sized to the same pixel size.
     */
    public static List<TextItem> formatItems(Context context) {
        // The contrast setting is read once per call, so all icons share one colour; a change to
        // the setting shows only after the list is rebuilt.
        boolean highContrast = AppSettings.isExtendedKeyHighContrastEnabled();
        int color, size;
        color = ThemeUtils.getColorAttr(context, highContrast ? R.attr.textColorPrimary : R.attr.textColorSecondary);
        // The dp_20 dimension is converted to pixels for the current display and passed unchanged
        // to every icon.
        size = context.getResources().getDimensionPixelSize(R.dimen.dp_20);

        List<TextItem> items = new ArrayList<>();

        TextItem item;

        // Each snippet pairs a view id, the literal text it carries and an icon; for headings the
        // number of '#' characters equals the heading level, from 1 here to 6.
        item = TextItem.obtain(
                R.id.key_header_1,
                "#",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_h1,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_header_2,
                "##",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_h2,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_header_3,
                "###",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_h3,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_header_4,
                "####",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_h4,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_header_5,
                "#####",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_h5,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_header_6,
                "######",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_h6,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_horizontal_rule,
                "---",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_horizontal_rule,
                        color, size));
        items.add(item);

        // The link and image texts carry empty parentheses after the bracketed label.
        item = TextItem.obtain(
                R.id.key_link,
                "[Link]()",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_link,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_image,
                "![Image]()",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_image,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_table,
                "|--|",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_table,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_formula,
                "$...$",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_formula,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_list,
                "*",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_list,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_numbered_list,
                "1.",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_numbered_list,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_checklist,
                "- [ ]",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_checklist,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_checklist_checked,
                "- [x]",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_checklist_checked,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_quote_block,
                ">",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_quote_block,
                        color, size));
        items.add(item);

        // Inline styles such as code, bold, italic, underline and strikethrough put "..." between
        // their opening and closing markers.
        item = TextItem.obtain(
                R.id.key_code,
                "`...`",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_code,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_code_block,
                "```...```",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_code_block,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_bold,
                "**...**",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_bold,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_italic,
                "*...*",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_italic,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_underline,
                "__...__",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_underline,
                        color, size));
        items.add(item);

        item = TextItem.obtain(
                R.id.key_strikethrough,
                "~~...~~",
                DrawableUtils.getSizedTintedIcon(context,
                        R.drawable.ic_format_strikethrough,
                        color, size));
        items.add(item);

        return items;
    }

    /**
     * Resets the stored layout: the key height goes back to its default, and every action key
     * becomes visible at weight 0.
     */
    public static void saveDefaults(Context context) {
        Preferences.putInt("key_extended_key_height", AppSettings.defaultExtendedKeyHeight(context));

        // The values read from Preferences while building these items are overwritten by the loop
        // that follows.
        List<KeyItem> items = ExtendedKeys.defaultKeys();
        for (KeyItem i : items) {
            // This forces visibility on for every key, Markdown tags included, whatever the
            // Markdown mode is.
            i.setVisible(true);
            Preferences.putBoolean(ExtendedKeys.prefKey(i.getName(), true), i.isVisible());
            // Writing 0 for every key makes all weights tie, so sortedKeys falls back to
            // defaultKeys order through its stable sort.
            Preferences.putInt(ExtendedKeys.prefKey(i.getName(), false), 0);
        }
    }

    /**
     * Stores each key's list index as its weight, so the next sortedKeys call reproduces this
     * order.
     */
    public static void saveOrder(List<KeyItem> list) {
        for (int i = 0; i < list.size(); i++) {
            KeyItem item = list.get(i);
            // For example, the list [Redo, Undo] stores Redo-ordered=0 and Undo-ordered=1; keys
            // left out of the list keep their earlier weights and may tie with these.
            Preferences.putInt(ExtendedKeys.prefKey(item.getName(), false), i);
        }
    }
}
