/*
 * Holds the metadata of one file or folder entry as plain mutable fields, plus view state
 * (expanded, focused, selected, selectable) that the BaseItem overrides read and write. The type
 * parameter T only types the attached resource object, and no method looks inside it. Several
 * accessors come in pairs over one field, such as getDeleted and isDeleted, getTrashed and
 * isTrashed, and getSynchronizedFolder and isSynchronizedFolder, so either name reads the same
 * value. The only values derived from other fields are the abbreviated name, the path and the file
 * flag.
 */
package com.ixlanix.writer.item;

import android.text.TextUtils;

import widget.BaseItem;

public class FileItem<T> extends BaseItem {

    private String account;
    private String parent;
    private String identifier;
    private String etag;
    private String name;
    private String description;
    private String mimeType;
    private String text;

    private long modificationDate;
    private boolean folder;
    private long creationDate;
    private boolean deleted;
    private long size;
    private boolean trashed;
    private int driveType;
    private int position;

    /**
     * Stored by reference as given, and its type is fixed per instance by the caller's type
     * argument.
     */
    private T resource;
    private boolean expanded;
    private boolean focused;
    private boolean synchronizedFolder;
    private boolean selected;
    /**
     * Starts true while every other boolean starts false, so a new item counts as selectable until
     * setSelectable(false) is called.
     */
    private boolean selectable = true;

    @Override
    public String getAbbreviatedName() {
        // Returns the first UTF-16 char of the name, or an empty string when the name is null or
        // has length zero, so callers never get null; for "Report" this yields "R".
        return TextUtils.isEmpty(name) ? "" : name.subSequence(0, 1).toString();
    }

    public String getAccount() {
        return account;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public String getDescription() {
        return description;
    }

    public int getDriveType() {
        return driveType;
    }

    public String getEtag() {
        return etag;
    }

    public boolean getFolder() {
        return folder;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getModificationDate() {
        return modificationDate;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getParent() {
        return parent;
    }

    @Override
    public String getPath() {
        // The path is the identifier itself, so setIdentifier also changes what getPath returns,
        // and it is null until an identifier is set.
        return identifier;
    }

    public int getPosition() {
        return position;
    }

    public T getResource() {
        return resource;
    }

    public long getSize() {
        return size;
    }

    public boolean getSynchronizedFolder() {
        return synchronizedFolder;
    }

    public String getText() {
        return text;
    }

    public boolean getTrashed() {
        return trashed;
    }

    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public boolean isFile() {
        // A file is defined only as not a folder, so a newly constructed item with no folder flag
        // set reports isFile true.
        return !folder;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    public boolean isFolder() {
        return folder;
    }

    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public boolean isSynchronizedFolder() {
        return synchronizedFolder;
    }

    public boolean isTrashed() {
        return trashed;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDriveType(int driveType) {
        this.driveType = driveType;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void setFolder(boolean folder) {
        // This single field drives both isFolder and isFile, so setting it flips both answers at
        // once.
        this.folder = folder;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setMimeType(String mimetype) {
        this.mimeType = mimetype;
    }

    public void setModificationDate(long modificationDate) {
        this.modificationDate = modificationDate;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setResource(T resource) {
        this.resource = resource;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSynchronizedFolder(boolean synchronizedFolder) {
        this.synchronizedFolder = synchronizedFolder;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTrashed(boolean trashed) {
        this.trashed = trashed;
    }
}
