package upload;

import com.ixlanix.writer.application.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.callback.UploadListener;
import app.log.Logger;
import app.upload.UploadItem;
import cloud.CloudService;

/**
 * Uploads local files and folders into one folder of a cloud account, one after another, and
 * keeps each one's outcome, so a failed one can be retried. Blocking: run it off the main thread.
 */
public class UploadTask {

    private final CloudService service;
    private final String folderId;
    private final List<UploadItem> tasks = new ArrayList<>();
    private final List<UploadListener> listeners = new CopyOnWriteArrayList<>();

    public UploadTask(CloudService service, String folderId, File... files) {
        this.service = service;
        this.folderId = folderId;
        for (File file : files) {
            tasks.add(new UploadItem(file));
        }
    }

    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    public List<UploadItem> getTasks() {
        return Collections.unmodifiableList(tasks);
    }

    public int getFailedCount() {
        int count = 0;
        for (UploadItem item : tasks) {
            if (item.getState() == UploadItem.STATE_FAILED) {
                count++;
            }
        }
        return count;
    }

    /**
     * Connects the account if needed and uploads every item. When the account cannot be
     * connected, every item is marked failed and nothing is sent.
     *
     * @return this task, holding the outcome of each item
     */
    public UploadTask run() {
        for (UploadListener listener : listeners) {
            listener.onPrepare();
        }
        try {
            connect();
        } catch (Exception e) {
            Logger.error(e);
            for (UploadItem item : tasks) {
                fail(item, e);
            }
            for (UploadListener listener : listeners) {
                listener.onError(e);
                listener.onStop();
            }
            return this;
        }
        for (UploadItem item : tasks) {
            upload(item);
        }
        for (UploadListener listener : listeners) {
            listener.onComplete(getTasks());
        }
        return this;
    }

    /**
     * Uploads the item again, whatever its state.
     */
    public void retry(UploadItem item) {
        try {
            connect();
        } catch (Exception e) {
            Logger.error(e);
            fail(item, e);
            return;
        }
        upload(item);
    }

    private void connect() throws Exception {
        if (!service.isConnected()) {
            service.init(BaseApplication.getAppContext());
            if (!service.isConnected()) {
                throw new IllegalStateException("Not signed in to " + service.getTitle());
            }
        }
    }

    private void upload(UploadItem item) {
        item.setState(UploadItem.STATE_UPLOADING);
        item.setError(null);
        for (UploadListener listener : listeners) {
            listener.onStart(item);
        }
        File file = item.getFile();
        try {
            // upload takes files and folder trees alike, and maps "rootFolder" in every storage;
            // the storages store the files as plain text.
            service.upload(folderId, file, "text/plain");
        } catch (Exception e) {
            Logger.error(e);
            fail(item, e);
            return;
        }
        item.setState(UploadItem.STATE_DONE);
        for (UploadListener listener : listeners) {
            listener.onSuccess(item);
        }
    }

    private void fail(UploadItem item, Exception e) {
        item.setState(UploadItem.STATE_FAILED);
        item.setError(e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
        for (UploadListener listener : listeners) {
            listener.onFailure(item);
        }
    }
}
