package app.play;

import com.google.android.gms.common.internal.Preconditions;

/**
 * A log tag, which must be at most 23 characters long.
 */
public final class LogTag {
  /**
   * @param tag The tag that is prepended to log statements.
   */
  public LogTag(String tag, String prefix) {
    Preconditions.checkNotNull(tag, "log tag cannot be null");
    // Android log tags are limited to 23 characters; a longer tag is rejected here.
    Preconditions.checkArgument(
        tag.length() <= 23,
        "tag \"%s\" is longer than the %d character maximum",
        tag,
        23);
  }

  public LogTag(String tag) {
    this(tag, null);
  }
}
