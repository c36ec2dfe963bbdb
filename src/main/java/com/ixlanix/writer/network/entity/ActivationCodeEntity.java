/*
 * Carries one activation code record as read from the "data" field of an activation response: the
 * code, its creation time, a devices string, a device limit and a status.
 */
package com.ixlanix.writer.network.entity;

import app.widget.BaseModel;

public class ActivationCodeEntity extends BaseModel {

    public static final int STATUS_ACTIVATED = 1;

    private String code;
    private long creationDate;
    private String devices;
    private int limitedDevice;
    /**
     * Starts at Integer.MAX_VALUE, so a record whose status was never set cannot equal
     * STATUS_ACTIVATED (1).
     */
    private int status = Integer.MAX_VALUE;

    public String getCode() {
        return code;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public String getDevices() {
        return devices;
    }

    public int getLimitedDevice() {
        return limitedDevice;
    }

    public int getStatus() {
        return status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public void setLimitedDevice(int limitedDevice) {
        this.limitedDevice = limitedDevice;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
