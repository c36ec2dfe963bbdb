/*
 * Creating an instance allocates one Rect and immediately drops it.
 */
package app.keys;

import android.graphics.Rect;

public class RectPreloader {

    public RectPreloader() {
        new Rect();
    }
}
