// Stand-in for PageIndicatorView's com.rd.animation.data.Value (library not served): one frame of
// an indicator animation, the animated colour or coordinate.
package com.rd.animation.data;

public class Value {
    private final int current;

    public Value(int current) {
        this.current = current;
    }

    /** The colour (ARGB) or the coordinate along the indicator in this frame. */
    public int getCurrent() {
        return current;
    }
}
