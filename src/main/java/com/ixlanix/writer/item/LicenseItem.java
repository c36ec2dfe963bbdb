package com.ixlanix.writer.item;

import widget.BaseItem;

/**
 * An open-source library the app uses: its name, its address and the name of its licence.
 */
public class LicenseItem extends BaseItem {

    private String name;
    private String url;
    private String license;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }
}
