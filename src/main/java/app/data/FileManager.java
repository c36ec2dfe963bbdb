package app.data;

import java.io.File;

import app.util.BackupUtils;
import app.util.FileOps;
import app.util.StorageFolders;
import app.util.StreamUtils;

/**
 * File operations on disk that the file screens offer: trash, archive, rename, duplicate and
 * emptying the trash. Moves go through FileOps, so a name taken in the target folder gets a
 * numbered one.
 */
public class FileManager {

    /**
     * Moves the file or folder into the Trash folder.
     */
    public static void moveToTrash(File file) {
        FileOps.moveToDirectory(StorageFolders.getTrashFolder(), file);
    }

    /**
     * Moves the file or folder into the Archive folder.
     */
    public static void archive(File file) {
        FileOps.moveToDirectory(StorageFolders.getArchiveFolder(), file);
    }

    public static boolean renameFile(File from, File to) {
        return from.renameTo(to);
    }

    /**
     * Copies the file beside itself as "name (n).ext" and returns the copy.
     */
    public static File duplicateFile(File file) {
        File copy = BackupUtils.newFile(file.getParentFile(), file.getName());
        return StreamUtils.copyFile(file, copy);
    }

    /**
     * Empties the trash: deletes everything in the Trash folder, which itself stays.
     */
    public static void emptyTrash() {
        File[] files = new File(StorageFolders.getTrashFolder()).listFiles();
        if (files != null) {
            for (File file : files) {
                FileOps.deleteRecursively(file);
            }
        }
    }
}
