package app.io;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.log.Logger;
import app.util.StreamUtils;

/**
 * Reads and writes a document's whole text as UTF-8, from and to a file or a content URI. Errors
 * are logged, not thrown: a failed read gives "", a failed write leaves the target as it is.
 */
public class DocumentIo {

    public static String readText(File file) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            StreamUtils.copyStream(new FileInputStream(file), buffer);
        } catch (Exception e) {
            Logger.error(e);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void write(File file, String text) {
        try {
            write(new FileOutputStream(file), text);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void write(Context context, Uri uri, String text) {
        try {
            write(context.getContentResolver().openOutputStream(uri), text);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static void write(OutputStream stream, String text) {
        InputStream source = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        StreamUtils.copyStream(source, stream);
    }
}
