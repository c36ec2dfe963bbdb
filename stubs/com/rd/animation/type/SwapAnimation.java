// Stand-in for PageIndicatorView's com.rd.animation.type.SwapAnimation (library not served): moves
// the selected dot from one coordinate to the other.
package com.rd.animation.type;

import b4.AnimationFactory;

public class SwapAnimation extends BaseAnimation {
    public SwapAnimation(AnimationFactory.Listener listener) {
        super(listener);
    }

    public SwapAnimation with(int coordinateStart, int coordinateEnd) {
        between(coordinateStart, coordinateEnd, false);
        return this;
    }
}
