/*
 * Holds a draft's id, text and creation date plus expanded and pinned flags. Each field is marked
 * @Expose, so Gson configured to keep only exposed fields still serializes all five.
 */
package com.ixlanix.writer.entity;

import com.google.gson.annotations.Expose;

import app.widget.BaseModel;

public class DraftEntity extends BaseModel {
	
	// properties
	@Expose
    private String id;
	@Expose
    private String text;
	@Expose
    private long creationDate;
	@Expose
    private boolean expanded;
	@Expose
    private boolean pinned;
	
	// constructor
    public DraftEntity(String id) {
        // Only id is set; text stays null, creationDate 0, and both flags false.
        this.id = id;
    }
    
    /**
     * Leaves expanded and pinned false; only the five-argument constructor sets them.
     */
    public DraftEntity(String id, String text, long creationDate) {
		this.id = id;
		this.text = text;
		this.creationDate = creationDate;
	}
    
    public DraftEntity(String id, String text, long creationDate, boolean expanded, boolean pinned) {
	        this.id = id;
	        this.text = text;
	        this.creationDate = creationDate;
	        this.expanded = expanded;
	        this.pinned = pinned;
	    }

	public DraftEntity() {
		super();
	}

	// getters
    public long getCreationDate() {
        return creationDate;
    }

    /**
     * getExpanded and isExpanded read the same field, as do getPinned and isPinned, so either
     * accessor of a pair gives the same answer.
     */
    public boolean getExpanded() {
        return expanded;
    }

    public String getId() {
        return id;
    }

    public boolean getPinned() {
        return pinned;
    }
    
    public String getText() {
        return text;
    }
    
    public boolean isExpanded() {
        return expanded;
    }

    public boolean isPinned() {
        return pinned;
    }
    
    // setters
    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
    
    public void setText(String text) {
        this.text = text;
    }
}
