/*
 * Describes one option row: a title with an optional drawable, description, mark, numeric
 * identifier and checked flag, plus a layout gravity. The static obtain methods only forward to
 * matching constructors. Each constructor sets a subset of fields and leaves the rest at null,
 * zero or false.
 */
package com.ixlanix.writer.item;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import widget.BaseItem;

public class OptionItem extends BaseItem {

    private Drawable drawable;
    private String title;
    private String description;
    /**
     * Content is aligned to the start edge and centered vertically by default; no constructor
     * takes a gravity, so only setGravity changes it.
     */
    private int gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    private int mark;
    private long identifier;
    private boolean checked;

    public static OptionItem obtain(String title) {
        return new OptionItem(title);
    }

    public static OptionItem obtain(String title, boolean checked) {
        return new OptionItem(title, checked);
    }

    // Checked when the title matches the given one, ignoring case
    public static OptionItem obtain(String title, String checkedTitle) {
        // title must be non-null or this throws NullPointerException, while a null checkedTitle
        // just gives false; obtain("Dark", "dark") is checked and obtain("Dark", null) is not.
        return new OptionItem(title, title.equalsIgnoreCase(checkedTitle));
    }

    public static OptionItem obtain(String title, Drawable drawable, boolean checked) {
        return new OptionItem(title, drawable, checked);
    }

    /**
     * The int id widens to the long identifier, so an id of 5 reads back as 5L from getIdentifier.
     */
    public static OptionItem obtain(int id, String title, Drawable drawable) {
        return new OptionItem(id, title, drawable);
    }

    public OptionItem(String title) {
        this.title = title;
    }

    /**
     * mark is set only here or through setMark; every other constructor leaves it at 0.
     */
    public OptionItem(String title, int mark) {
        this.title = title;
        this.mark = mark;
    }

    public OptionItem(String title, boolean checked) {
        this.title = title;
        this.checked = checked;
    }

    /**
     * This two-String constructor sets a description, unlike obtain(String, String), which
     * compares titles to decide the checked flag.
     */
    public OptionItem(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public OptionItem(String title, Drawable drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    public OptionItem(int id, String title, Drawable drawable) {
        identifier = id;
        this.title = title;
        this.drawable = drawable;
    }

    public OptionItem(String title, Drawable drawable, boolean checked) {
        this.title = title;
        this.drawable = drawable;
        this.checked = checked;
    }

    public String getDescription() {
        return description;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getGravity() {
        return gravity;
    }

    public long getIdentifier() {
        return identifier;
    }

    public int getMark() {
        return mark;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setIdentifier(long id) {
        identifier = id;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
