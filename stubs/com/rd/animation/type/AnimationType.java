// Stand-in for PageIndicatorView's com.rd.animation.type.AnimationType (library not served): the
// kinds of selection animation.
package com.rd.animation.type;

public enum AnimationType {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN
}
