package app.util2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Utility methods for use with Streams. */
public class StreamUtils {

  /**
   * Copy the contents of the given InputStream into the given OutputStream. Leaves both streams
   * open when finished.
   *
   * @param input the {@link InputStream} to copy from
   * @param output the {@link OutputStream} to copy into
   * @return the number of bytes copied, or -1 if the count overflowed
   * @throws IOException in case of I/O errors
   */
  public static int copy(InputStream input, OutputStream output) throws IOException
  {
    byte[] buffer = new byte[4096];
    int count = 0;
    int read;
    // read returns -1 at end of stream; a read of 0 bytes just loops again.
    while ((read = input.read(buffer)) >= 0) {
      output.write(buffer, 0, read);
      // Once the count has overflowed it stays -1 while copying carries on.
      count = addCapped(read, count);
    }
    output.flush();
    return count;
  }

  /**
   * Returns a byte array containing the data from an input stream.
   *
   * @param input the input stream
   * @return the byte array with the input stream contents
   * @throws IOException if an I/O error occurs
   */
  public static byte[] readBytes(InputStream input) throws IOException
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    copy(input, output);
    output.flush();
    return output.toByteArray();
  }

  protected static int addCapped(int count, int total) {
    if (total < 0) {
      return total;
    }
    // Checks against MAX_VALUE before adding, so the int sum itself never wraps.
    return (total > (Integer.MAX_VALUE - count)) ? -1 : (total + count);
  }

}
