/*
 * LRU cache of drawables keyed by arbitrary objects, holding ten entries.
 */
package drawable.cache;

import android.graphics.drawable.Drawable;

import androidx.collection.LruCache;

public final class DrawableCache extends LruCache<Object, Drawable> {

  protected DrawableCache() {
    super(10);
  }
}
