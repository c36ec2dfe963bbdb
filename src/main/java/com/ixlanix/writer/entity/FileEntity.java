/*
 * Describes one file by its path, cached text, size and dates, plus flags for archive, trash,
 * deletion, recent-list removal and expanded state. The static build methods create an entry whose
 * identifier comes from BaseModel.obtainId on the path. getName, getSize and obtainFile each turn
 * the stored path into a java.io.File, so path must be set before any of them is called.
 */
package com.ixlanix.writer.entity;

import android.text.TextUtils;

import java.io.File;

import app.widget.BaseModel;

public class FileEntity extends BaseModel {
	
	// properties
	private boolean expanded;
    private String identifier;
	private String path;
	private String text;
	/**
	 * Zero means not yet measured; getSize fills it lazily.
	 */
	private long size;
	private long creationDate;
	private long modificationDate;
	private int position;
	private boolean removeFromRecent;
	private boolean archived;
	private boolean trashed;
	private boolean deleted;
	
	// constructors
	public FileEntity() {
		super();
	}
	
	/**
	 * Leaves size and position 0 and expanded false. identifier is passed in here rather than
	 * derived from path as in build.
	 */
	public FileEntity(String path, String text, String identifier, long creationDate, long modificationDate, boolean removeFromRecent, boolean archived, boolean trashed, boolean deleted) {
		this.path = path;
		this.text = text;
		this.identifier = identifier;
		this.creationDate = creationDate;
		this.modificationDate = modificationDate;
		this.removeFromRecent = removeFromRecent;
		this.archived = archived;
		this.trashed = trashed;
		this.deleted = deleted;
	}
	
	// getters
	public boolean getArchived() {
		return archived;
	}
	
	public long getCreationDate() {
		return creationDate;
	}
	
	public boolean getDeleted() {
		return deleted;
	}
	
	public boolean getExpanded() {
		return expanded;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	public long getModificationDate() {
		return modificationDate;
	}
	
	public String getName() {
		return new File(path).getName();
	}
	
	public String getPath() {
		return path;
	}
	
	public int getPosition() {
		return position;
	}
	
	public boolean getRemoveFromRecent() {
		return removeFromRecent;
	}
	
	public long getSize() {
		// Because 0 marks an unknown size, a missing file or a truly empty one is looked up on
		// disk again on every call, since File.length gives 0 for both. Any nonzero value, even
		// one from setSize, is returned without touching the disk.
		if (size == 0) {
			File file = new File(path);
			size = file.length();
		}
		
		return size;
	}
	
	public String getText() {
		return text;
	}
	
	public boolean getTrashed() {
		return trashed;
	}
	
	public boolean isArchived() {
		return archived;
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	public boolean isRemoveFromRecent() {
		return removeFromRecent;
	}
	
	// setters
	public void setArchived(boolean archived) {
		this.archived = archived;
	}
	
	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}
	
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	public void setModificationDate(long modificationDate) {
		this.modificationDate = modificationDate;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setRemoveFromRecent(boolean removeFromRecent) {
		this.removeFromRecent = removeFromRecent;
	}
	
	public void setSize(long size) {
		this.size = size;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setTrashed(boolean trashed) {
		this.trashed = trashed;
	}
	
	// methods
	public static FileEntity build(String path, String text, long modificationDate) {
        FileEntity entity = new FileEntity();
        // All flags stay false and creationDate 0; only identifier, path, text and
        // modificationDate are set.
        entity.setIdentifier(BaseModel.obtainId(path));
        entity.setPath(path);
        entity.setText(text);
        entity.setModificationDate(modificationDate);

        return entity;
    }
	
	public static FileEntity build(String path, long modificationDate) {
        // Uses empty text rather than null, so check returns early for such an entry.
        return build(path, "", modificationDate);
    }
	
	// methods
	public void check(int maximum) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Cuts text to at most maximum chars, e.g. "abcdef" with maximum 4 becomes "abcd". A
        // negative maximum makes substring throw.
        if (text.length() > maximum) {
            text = text.substring(0, maximum);
        }
	}

	public File obtainFile() {
		return new File(path);
	}
}
