/*
 * Holds a title, an optional drawable, a long identifier and a gravity for one text row. The
 * constructors fill growing prefixes of those fields, and the obtain methods forward to the two-
 * and three-argument constructors with an int id widened to long.
 */
package com.ixlanix.writer.item;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import widget.BaseItem;

public class TextItem extends BaseItem {

    private Drawable drawable;
    private long identifier;
    private String title;
    /**
     * Start-aligned and vertically centered unless the four-argument constructor or setGravity
     * supplies another value.
     */
    private int gravity = Gravity.START | Gravity.CENTER_VERTICAL;

    public TextItem() {
        super();
    }

    public TextItem(long id) {
        super();
        identifier = id;
    }

    public TextItem(String title) {
        super();
        this.title = title;
    }

    public TextItem(long id, String title) {
        super();
        this.identifier = id;
        this.title = title;
    }

    public TextItem(long id, String title, Drawable drawable) {
        super();
        this.identifier = id;
        this.title = title;
        this.drawable = drawable;
    }

    public TextItem(long id, String title, Drawable drawable, int gravity) {
        super();
        this.identifier = id;
        this.title = title;
        this.drawable = drawable;
        this.gravity = gravity;
    }

    /**
     * Unlike the constructors, obtain takes an int id, so an identifier outside the int range can
     * only come through a constructor or setIdentifier.
     */
    public static TextItem obtain(int id, String title) {
        return new TextItem(id, title);
    }

    public static TextItem obtain(int id, String title, Drawable drawable) {
        return new TextItem(id, title, drawable);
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

    public String getTitle() {
        return title;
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

    public void setTitle(String title) {
        this.title = title;
    }
}
