/*
 * Locates and creates the app's storage folders. The root is the parent of the app's external
 * Documents folder, and the Archive, Assets and Trash folders sit inside that root. Older Archives
 * and Gallery folders are renamed to the current names when they are found. Most getters pass
 * their folder through ensureDirectory and return an absolute path. toRelativePath strips the
 * Documents or root prefix from a path.
 */
package app.util;

import android.os.Environment;
import android.text.TextUtils;

import com.ixlanix.writer.application.BaseApplication;

import java.io.File;

import app.log.Logger;

public class StorageFolders
{
    /**
     * A plain file standing in the folder's place is deleted so a directory can be made there.
     * mkdirs results are not checked, so the returned File may still not be a directory.
     */
    public static File ensureDirectory(File folder)
    {
        if(folder.exists())
        {
            if(!folder.isDirectory())
            {
                try
                {
                    folder.delete();
                    folder.mkdirs();
                }
                catch(Exception ex)
                {
                    Logger.error(ex);
                }
            }
        }
        else
        {
            try
            {
                folder.mkdirs();
            }
            catch(Exception ex)
            {
                Logger.error(ex);
            }
        }

        return folder;
    }

    public static String getArchiveFolder()
    {
        String folderName = "Archive";
        File archives = new File(getRootFolder(), folderName);
        File backups = new File(getRootFolder(), "Archives");

        // The rename result is only logged; if the rename fails, Archives stays beside Archive.
        if(backups.exists())
        {
            try
            {
                boolean result = backups.renameTo(archives);

                Logger.debug("Folders", "rename to archive? " + result);
            }
            catch(Exception ex)
            {
                Logger.error(ex);
            }
        }

        return ensureDirectory(archives).getAbsolutePath();
    }

    public static String getAssetsFolder()
    {
        String folderName = "Assets";
        File assets = new File(getRootFolder(), folderName);
        File galleries = new File(getRootFolder(), "Gallery");

        if(galleries.exists())
        {
            try
            {
                boolean result = galleries.renameTo(assets);

                Logger.debug("Folders", "rename to assets? " + result);
            }
            catch(Exception ex)
            {
                Logger.error(ex);
            }
        }

        return ensureDirectory(assets).getAbsolutePath();
    }

    public static String getCacheFolder()
    {
        return BaseApplication.getAppContext().getExternalCacheDir().getAbsolutePath();
    }

    public static String getDocumentsFolder()
    {
        File folder = BaseApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        return ensureDirectory(folder).getAbsolutePath();
    }

    public static String getRootFolder()
    {
        File folder = BaseApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        // Makes sure the Documents folder exists and returns the folder above it.
        return ensureDirectory(folder).getParent();
    }

    public static String getTrashFolder()
    {
        String folderName = "Trash";
        File trash = new File(getRootFolder(), folderName);

        return ensureDirectory(trash).getAbsolutePath();
    }

    public static File createTempDirectory()
    {
        // The folder is named by the current time in hex; for example, 1000 ms gives "3e8". Two
        // calls within the same millisecond return the same folder.
        File folder = new File(StorageFolders.getCacheFolder(), Long.toHexString(System.currentTimeMillis()));

        try
        {
            if(folder.exists())
            {
                if(!folder.isDirectory())
                {
                    folder.delete();
                    folder.mkdirs();
                }
            }
            else
            {
                folder.mkdirs();
            }
        }
        catch(Exception ex)
        {
            Logger.error(ex);
        }

        return folder;
    }

    public static String toRelativePath(String absolutePath)
    {
        if(!TextUtils.isEmpty(absolutePath))
        {
            String docs = StorageFolders.getDocumentsFolder();

            // For example, with Documents at D, "D/a.txt" becomes "/a.txt". A path outside
            // Documents loses the root prefix instead.
            if(absolutePath.startsWith(docs))
            {
                absolutePath = absolutePath.replace(docs, "");
            }
            else
            {
                absolutePath = absolutePath.replace(StorageFolders.getRootFolder(), "");
            }
        }

        // Null, empty or fully stripped input, such as the Documents path itself, gives "/".
        return TextUtils.isEmpty(absolutePath) ? "/" : absolutePath;
    }
}
