/*
 * Stream and file copying helpers. copyStream moves the bytes and closes both streams, and
 * copyFile, writeStreamToFile and moveFile open file streams around it. Destination files are
 * recreated first, errors are logged rather than thrown, and the destination File is returned
 * either way.
 */
package app.util;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.log.Logger;

public class StreamUtils
{
    /**
     * Closes each non-null argument; a failure is logged and the loop goes on to the next one.
     */
    public static void closeAll(Closeable... closeables)
    {
        if(closeables == null || closeables.length < 1)
        {
            return;
        }

        for(Closeable closeable : closeables)
        {
            if(closeable != null)
            {
                try
                {
                    closeable.close();
                }
                catch(Exception ex)
                {
                    Logger.error(ex);
                }
            }
        }
    }

    public static File copyFile(File src, File dst)
    {
        try
        {
            if(dst.exists())
            {
                // An existing destination is removed so the copy starts from an empty file.
                dst.delete();
            }

            dst.createNewFile();

            InputStream inputStream = new FileInputStream(src);
            OutputStream outputStream = new FileOutputStream(dst);

            // copyStream closes both streams, so nothing here closes them.
            copyStream(inputStream, outputStream);
        }
        catch(Exception ex)
        {
            Logger.error(ex);
        }

        return dst;
    }

    public static File writeStreamToFile(InputStream inputStream, File destination)
    {
        try
        {
            if(destination.exists())
            {
                destination.delete();
            }

            destination.createNewFile();

            // copyStream also closes the caller's input stream.
            OutputStream outputStream = new FileOutputStream(destination);

            copyStream(inputStream, outputStream);
        }
        catch(Exception ex)
        {
            Logger.error(ex);
        }

        return destination;
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream)
    {
        int length;
        byte[] bytes = new byte[8192];

        try
        {
            // read returns -1 at the end of the stream. It returns 0 only for an empty buffer,
            // which this 8 KB one never is.
            while((length = inputStream.read(bytes)) > 0)
            {
                outputStream.write(bytes, 0, length);
            }

            outputStream.flush();
        }
        catch(Exception ex)
        {
            Logger.error(ex);
        }
        finally
        {
            // This runs on success and on failure alike, so callers must not use the streams
            // afterwards.
            closeAll(inputStream, outputStream);
        }
    }

    /**
     * The source is deleted in finally, but only once the destination holds all of its bytes, so
     * a failed or partial copy keeps it.
     */
    public static File moveFile(File src, File dst)
    {
        try
        {
            if(dst.exists())
            {
                dst.delete();
            }

            dst.createNewFile();

            InputStream inputStream = new FileInputStream(src);
            OutputStream outputStream = new FileOutputStream(dst);

            copyStream(inputStream, outputStream);
        }
        catch(Exception ex)
        {
            Logger.error(ex);
        }
        finally
        {
            // Equal lengths count as a complete copy. For example, a 3,000-byte source is deleted
            // only if the destination is also 3,000 bytes.
            if(dst.isFile() && dst.length() == src.length())
            {
                FileOps.deleteRecursively(src);
            }
        }

        return dst;
    }

    public static void compressToJpeg(Bitmap bitmap, OutputStream stream)
    {
        try
        {
            // JPEG at quality 100, the highest. The stream is closed afterwards whether or not
            // compression worked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
        }
        catch(Exception ex)
        {
            Logger.error(ex);
        }
        finally
        {
            closeAll(stream);
        }
    }
}
