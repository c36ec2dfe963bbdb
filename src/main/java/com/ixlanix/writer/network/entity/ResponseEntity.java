/*
 * Base response model: parse turns an HTTP body's JSON into a status and description, and
 * subclasses add further fields.
 */
package com.ixlanix.writer.network.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import okhttp3.Response;

import app.log.Logger;

public class ResponseEntity implements Serializable {

    public static final String TAG = "ResponseEntity";

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = Integer.MIN_VALUE;

    /**
     * Defaults to RESULT_ERROR, so neither a JSON body without a status field nor a fallback
     * instance ever reads as RESULT_OK (0).
     */
    private int status = RESULT_ERROR;
    private String description;

    public static ResponseEntity parse(Response response) {
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String text = response.body().string();
            Logger.debug(TAG, "response text is " + text);
            if (!TextUtils.isEmpty(text)) {
                return gson.fromJson(text, ResponseEntity.class);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // Reached when the body is empty or when reading or parsing throws; the exception is only
        // logged, and callers get a default instance.
        return new ResponseEntity();
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
