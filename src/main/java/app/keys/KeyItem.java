/*
 * Holds one key's settings for the key row: icon resource, view id, weight, visibility and tooltip
 * name, stored in plain fields with getters and setters.
 */
package app.keys;

import widget.BaseItem;

public class KeyItem extends BaseItem {

    private int iconRes;
    /**
     * Used both as the created view's id and as the map key in ExtendedKeyboardInitializer, so it
     * must be unique per key.
     */
    private int viewId;
    private int weight;
    private boolean visible;
    private String name;

    public int getIconRes() {
        return iconRes;
    }

    public int getViewId() {
        return viewId;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public String getName() {
        return name;
    }

    public void setChecked(boolean checked) {
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setName(String name) {
        this.name = name;
    }
}
