/*
 * Holds one account's details as plain fields: an int type and ordered value, string id, url,
 * names, password, email and access token, and a long creation date. Each field is read and
 * written only through its getter and setter, and toString lists every field.
 */
package com.ixlanix.writer.entity;

import app.widget.BaseModel;

public class AccountEntity extends BaseModel {
	
	// properties
    private int type;
    private int ordered;
    private String id;
    private String url;
    private String accountName;
    private String displayName;
    private String password;
    private String email;
    private String accessToken;
    private long creationDate;
	
	// constructors
    public AccountEntity(int type) {
        // Only type is set here; every string stays null, and ordered and creationDate stay 0
        // until their setters are called.
        this.type = type;
    }
    
    /**
     * The parameters run in a different order from the fields, with password before url and type
     * after accessToken, so positional callers must follow this signature rather than the field
     * list.
     */
    public AccountEntity(String id, String accountName, String displayName, String password, String url, String email,  String accessToken, int type, int ordered, long creationDate) {
        super();
        this.id = id;
        this.accountName = accountName;
        this.displayName = displayName;
        this.password = password;
        this.url = url;
        this.email = email;
        this.accessToken = accessToken;
        this.type = type;
        this.ordered = ordered;
        this.creationDate = creationDate;
    }

	public AccountEntity() {
		// Leaves type 0 as well as every other field at its default.
		super();
	}
	
	// getters
    public String getAccessToken() {
        return accessToken;
    }

    public String getAccountName() {
        return accountName;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public int getOrdered() {
        return ordered;
    }

    public String getPassword() {
        return password;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
    
	// setters
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrdered(int ordered) {
        this.ordered = ordered;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
	
	// methods
    @Override
    public String toString() {
        // Labels differ from the field names: accountName prints as account and displayName as
        // name. A null string prints as 'null' inside the quotes, e.g. id='null'.
        return  "AccountEntity{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", account='" + accountName + '\'' +
                ", password='" + password + '\'' +
                ", email='" + email + '\'' +
                ", name='" + displayName + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", type=" + type +
                ", ordered=" + ordered +
                ", creationDate=" + creationDate +
                '}';
    }
}
