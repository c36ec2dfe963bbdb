/*
 * Bundles what one welcome page shows: a background color and a drawable reference, both as ints,
 * plus title and subtitle strings. obtain simply calls the only constructor, which sets all four.
 */
package com.ixlanix.writer.item;

import widget.BaseItem;

public class WelcomeItem extends BaseItem {

    private int backgroundColor;
    /**
     * Holds the int passed as drawableResource, not a Drawable object, so the caller must resolve
     * it before drawing.
     */
    private int drawable;
    private String subtitle;
    private String title;

    public static WelcomeItem obtain(int color, int drawableResource, String title, String subtitle) {
        return new WelcomeItem(color, drawableResource, title, subtitle);
    }

    public WelcomeItem(int color, int drawableResource, String title, String subtitle) {
        backgroundColor = color;
        drawable = drawableResource;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
