/*
 * Keeps one shared, ordered list of recently used document-folder paths and writes it to disk.
 * recordCurrentPath moves the current folder to the end of the list. save drops empty or vanished
 * paths, then serializes the list to paths.list in the cache folder.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.log.Logger;

public class RecentFiles {
    private static RecentFiles instance=new RecentFiles();

    public static RecentFiles getInstance() {
        return instance;
    }

    /**
     * Ordered from least to most recently recorded, with no duplicates added by recordCurrentPath.
     */
    private List<String> paths=new ArrayList<>();

    public void removeMissingPaths() {
        for(Iterator<String> iterator=paths.iterator();iterator.hasNext();) {
            String path=iterator.next();
            if(TextUtils.isEmpty(path)) {
                iterator.remove();
                continue;
            }

            File file=new File(path);
            if(!file.exists()) {
                iterator.remove();
            }
        }
    }

    public List<String> recordCurrentPath() {
        String currentPath= StorageFolders.getDocumentsFolder();

        // Removing before adding moves an existing path to the end. For example, [A, B, C] with
        // current B becomes [A, C, B].
        if(paths.contains(currentPath)) {
            paths.remove(currentPath);
        }

        paths.add(currentPath);
        return paths;
    }

    public void save() {
        File file=new File(StorageFolders.getCacheFolder(), "paths.list");
        // The output file is opened before pruning, so if opening fails the list is neither pruned
        // nor written.
        try(ObjectOutputStream objectOutputStream=new ObjectOutputStream(new FileOutputStream(file))) {
            removeMissingPaths();
            objectOutputStream.writeObject(paths);
        }
        catch(Exception exception) {
            Logger.error(exception);
        }
    }
}
