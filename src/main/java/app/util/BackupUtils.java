package app.util;

import android.app.Activity;
import android.text.TextUtils;

import com.ixlanix.writer.R;
import com.ixlanix.writer.item.FileItem;

import java.io.File;

import format.DateFormatter;

/**
 * File names for new, saved, copied and exported documents: default and content-derived names,
 * names that do not exist yet in a folder, extension changes and name lists.
 */
public class BackupUtils {

    /** Characters that file systems refuse in a name. */
    private static final String INVALID_CHARS = "[\\\\/:*?\"<>|\\p{Cntrl}]";

    /** Longest name taken from a document's text. */
    private static final int MAX_CONTENT_NAME = 50;

    /**
     * The default name of a new document: the current date and time, with the given extension.
     */
    public static String newFileName(String extension) {
        return DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + extension;
    }

    public static File newFile(String folder, String name) {
        return newFile(new File(folder), name);
    }

    /**
     * A file in the folder under the name, or, when that exists, under "base (n).ext" with the
     * lowest n that does not. Nothing is created.
     */
    public static File newFile(File folder, String name) {
        File file = new File(folder, name);
        String base = FileNames.removeExtension(name);
        String extension = name.substring(base.length());
        for (int n = 1; file.exists(); n++) {
            file = new File(folder, base + " (" + n + ")" + extension);
        }
        return file;
    }

    /**
     * The folder itself, or, when it exists, a sibling "name (n)" with the lowest n that does not;
     * a folder name is numbered whole, dots included.
     */
    public static File uniqueDirectory(File directory) {
        File folder = directory;
        for (int n = 1; folder.exists(); n++) {
            folder = new File(directory.getParentFile(), directory.getName() + " (" + n + ")");
        }
        return folder;
    }

    /**
     * The file name of the path with its extension replaced by the given one (dot included).
     */
    public static String changeExtension(String path, String extension) {
        return FileNames.removeExtension(FileNames.getFileName(path)) + extension;
    }

    /**
     * The items' names joined by the separator.
     */
    public static String joinNames(String separator, FileItem<?>... items) {
        StringBuilder names = new StringBuilder();
        for (FileItem<?> item : items) {
            if (names.length() > 0) {
                names.append(separator);
            }
            names.append(item.getName());
        }
        return names.toString();
    }

    /**
     * A name without extension taken from the text: its first non-blank line without the leading
     * Markdown marks (#, >, list bullets) and characters a file name cannot hold, at most 50
     * characters; the default name when nothing is left.
     */
    public static String getNameFromContent(String text) {
        if (!TextUtils.isEmpty(text)) {
            for (String line : text.split("\n")) {
                String name = line.replaceFirst("^[\\s#>*+-]+", "").replaceAll(INVALID_CHARS, "").trim();
                if (!name.isEmpty()) {
                    return name.length() > MAX_CONTENT_NAME ? name.substring(0, MAX_CONTENT_NAME).trim() : name;
                }
            }
        }
        return newFileName("");
    }

    /**
     * The suggested name of the ZIP that all documents are exported to: app name and date.
     */
    public static String getBackupFileName(Activity activity) {
        return activity.getString(R.string.app_name) + "_" + newFileName(".zip");
    }
}
