package app.storage;

import android.text.TextUtils;

import com.ixlanix.writer.entity.FileEntity;

import java.io.File;

import app.data.FileStore;
import app.util.StorageFolders;
import app.io.DocumentIo;

public class FileScanner {

    /**
     * Lazily created without synchronisation.
     */
    private static FileScanner instance;

    private FileScanner() {
    }

    public static FileScanner getInstance() {
        if (instance == null) {
            instance = new FileScanner();
        }
        return instance;
    }

    private void scanDirectory(File directory) {
        // Recurses into subfolders. listFiles returns null on I/O or permission errors, so those
        // folders are skipped.
        if (directory.isDirectory()) {
            final File[] files = directory.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    scanDirectory(file);
                }
            }
        } else if (directory.isFile()) {
            String text = DocumentIo.readText(directory);
            // Only files with some text are stored, with their text for search. A recorded file
            // keeps its place in the recent list; a new record (timestamp: the scan time) is kept
            // off it, since scanning opens nothing.
            if (!TextUtils.isEmpty(text)) {
                FileEntity file = FileStore.findRecord(directory.getAbsolutePath());
                if (file == null) {
                    file = FileEntity.build(directory.getAbsolutePath(), text, System.currentTimeMillis());
                    file.setRemoveFromRecent(true);
                }
                file.setText(text);
                FileStore.persist(file);
            }
        }
    }

    public void scan() {
        // Removes stored entries for deleted files before the documents folder is rescanned.
        FileStore.purgeMissingFiles();
        String documentsFolder = StorageFolders.getDocumentsFolder();
        scanDirectory(new File(documentsFolder));
    }
}
