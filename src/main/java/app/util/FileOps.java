/*
 * Recursive file operations: deleting a tree, summing its size, and moving a file or folder into
 * another directory. Moving a folder rebuilds it in the destination and moves its files one by one
 * through StreamUtils.moveFile. Each source folder is then deleted once its children have been
 * moved. File and folder names in the destination come from BackupUtils.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;

import app.log.Logger;

public class FileOps
{
    /**
     * Children are deleted first because File.delete removes a directory only when it is empty.
     * Delete results are ignored.
     */
    public static void deleteRecursively(File file)
    {
        if(file.isDirectory())
        {
            File[] files = file.listFiles();

            // listFiles gives null on an I/O error, which is treated here as having no children.
            int length = files != null ? files.length : 0;

            if(length > 0)
            {
                for(File f : files)
                {
                    deleteRecursively(f);
                }
            }

            try
            {
                file.delete();
            }
            catch(Exception ex)
            {
                Logger.error(ex);
            }
        }
        else
        {
            try
            {
                file.delete();
            }
            catch(Exception ex)
            {
                Logger.error(ex);
            }
        }
    }

    public static long getSize(File file)
    {
        long size = 0;

        if(file.isDirectory())
        {
            String[] children = file.list();

            if(children != null && children.length > 0)
            {
                for(String child : children)
                {
                    File c = new File(file, child);

                    // Only file lengths are added; a directory counts only through its contents.
                    size += c.isDirectory() ? getSize(c) : c.length();
                }
            }
        }
        else
        {
            size += file.length();
        }

        return size;
    }

    public static void moveToDirectory(String destinationPath, File from)
    {
        String fromAbsolutePath = from.getAbsolutePath();

        if(from.isDirectory())
        {
            // The folder itself or a folder inside it; a sibling like "/a/docs2" is neither.
            if((destinationPath + File.separator).startsWith(fromAbsolutePath + File.separator))
            {
                return;
            }

            // Nothing is moved when the entry already sits directly in the destination. The two
            // paths are compared as plain strings.
            if(TextUtils.equals(from.getParent(), destinationPath))
            {
                return;
            }

            moveEntry(new File(destinationPath), from);
        }
        else if(from.isFile())
        {
            if(TextUtils.equals(from.getParent(), destinationPath))
            {
                return;
            }

            moveEntry(new File(destinationPath), from);
        }
    }

    private static void moveEntry(File to, File from)
    {
        if(from.isDirectory())
        {
            File insideFolder = new File(to, from.getName());
            // The new folder takes whatever File BackupUtils.uniqueDirectory returns for the
            // wanted one.
            insideFolder = BackupUtils.uniqueDirectory(insideFolder);

            try
            {
                insideFolder.mkdirs();
            }
            catch(Exception ex)
            {
                Logger.error(ex);
            }

            File[] children = from.listFiles();

            if(children != null && children.length > 0)
            {
                for(File child : children)
                {
                    moveEntry(insideFolder.getAbsoluteFile(), child);
                }
            }

            try
            {
                // This runs after all children are handled. A child whose move kept its source
                // leaves this folder non-empty, and then the folder stays.
                from.delete();
            }
            catch(Exception ex)
            {
                Logger.error(ex);
            }
        }
        else if(from.isFile())
        {
            // The target File is built by BackupUtils.newFile from the destination folder and the
            // original name.
            File insideFile = BackupUtils.newFile(to, from.getName());

            StreamUtils.moveFile(from, insideFile);
        }
    }
}
