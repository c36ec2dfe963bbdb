package widget;

import app.widget.SerializableMarker;

/**
 * Base of the list items. Serializable, so items (FileItem) can travel in Intent extras. The
 * name, path, kind and view state accessors are answered here for items that have none of them:
 * no name or path, neither file nor folder, never expanded, focused or selected; items that keep
 * them (FileItem, KeyItem) override them.
 */
public abstract class BaseItem extends SerializableMarker {

    /**
     * The short form shown in place of an icon: the first character of the name.
     */
    public String getAbbreviatedName() {
        String name = getName();
        return name == null || name.isEmpty() ? "" : name.substring(0, 1);
    }

    public String getName() {
        return null;
    }

    public void setName(String name) {
    }

    public String getPath() {
        return null;
    }

    public boolean isFile() {
        return false;
    }

    public boolean isFolder() {
        return false;
    }

    public boolean isExpanded() {
        return false;
    }

    public void setExpanded(boolean expanded) {
    }

    public boolean isFocused() {
        return false;
    }

    public void setFocused(boolean focused) {
    }

    public boolean isSelected() {
        return false;
    }

    public void setSelected(boolean selected) {
    }
}
