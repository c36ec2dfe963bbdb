/*
 * Parses an HTTP response body into the inherited status and description plus an activation code
 * record read from the JSON "data" field.
 */
package com.ixlanix.writer.network.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import okhttp3.Response;
import okhttp3.ResponseBody;

import app.log.Logger;

public class ActivationCodeResponseEntity extends ResponseEntity {

    @SerializedName("data")
    private ActivationCodeEntity entity;

    public static ActivationCodeResponseEntity parse(Response response) {
        ActivationCodeResponseEntity entity = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            ResponseBody body = response.body();
            // string() reads the whole body, which can be consumed only once, so the text is kept
            // in a local for both logging and parsing.
            String text = body.string();
            Logger.debug(TAG, "response text is " + text);
            if (!TextUtils.isEmpty(text)) {
                entity = gson.fromJson(text, ActivationCodeResponseEntity.class);
            }
            body.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        // Falls back to an empty instance when the body is blank or parsing fails, so callers get
        // status RESULT_ERROR and a null entity instead of a null result.
        return entity == null ? new ActivationCodeResponseEntity() : entity;
    }

    public ActivationCodeEntity getEntity() {
        return entity;
    }

    @Override
    public String toString() {
        return "ActivationCodeResponseEntity{" +
                "entity=" + entity +
                '}';
    }
}
