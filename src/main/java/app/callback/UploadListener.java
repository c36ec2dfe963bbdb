package app.callback;

import java.util.List;

import app.upload.UploadItem;

/**
 * Events of an UploadTask, sent on the uploading thread. A run sends onPrepare, then for each item
 * onStart and onSuccess or onFailure, then onComplete; when the account cannot be connected it
 * fails every item (onFailure), sends onError and onStop instead, and uploads nothing.
 */
public interface UploadListener {

    void onPrepare();

    void onStart(UploadItem item);

    void onSuccess(UploadItem item);

    void onFailure(UploadItem item);

    void onComplete(List<UploadItem> items);

    void onError(Exception ex);

    void onStop();
}
