package app.upload;

import java.io.File;

/**
 * One local file (or folder) of an UploadTask, with its state and, once failed, the reason.
 */
public class UploadItem {

    public static final int STATE_WAITING = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    private final File file;
    private volatile int state = STATE_WAITING;
    private volatile String error;

    public UploadItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The failure's message; null unless the state is STATE_FAILED.
     */
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
