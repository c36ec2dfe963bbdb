/*
 * Reports an activation attempt as either a failure message or the activation code record.
 */
package com.ixlanix.writer.network.entity;

public interface ActivationListener {

    void onFailure(String msg);

    void onResponse(ActivationCodeEntity entity);
}
