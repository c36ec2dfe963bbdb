package zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a file or a whole folder as a ZIP archive to a stream; entries are named from the
 * source's own name down, so a folder unpacks into a folder of that name.
 */
public class ZipWriter {

    /**
     * The stream is finished but not closed; the caller closes it.
     */
    public void write(File source, OutputStream outputStream) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(outputStream);
        addEntry(zip, source, source.getName());
        zip.finish();
    }

    public void compress(File source, OutputStream outputStream) throws IOException {
        write(source, outputStream);
    }

    private void addEntry(ZipOutputStream zip, File file, String name) throws IOException {
        if (file.isDirectory()) {
            zip.putNextEntry(new ZipEntry(name + "/"));
            zip.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntry(zip, child, name + "/" + child.getName());
                }
            }
        } else {
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(file.lastModified());
            zip.putNextEntry(entry);
            try (InputStream input = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = input.read(buffer)) != -1) {
                    zip.write(buffer, 0, length);
                }
            }
            zip.closeEntry();
        }
    }
}
