// Stand-in for PageIndicatorView's com.rd.animation.type.WormAnimation (library not served): moves
// the selected dot from one coordinate to the other (the worm's stretch is not drawn here).
package com.rd.animation.type;

import b4.AnimationFactory;

public class WormAnimation extends BaseAnimation {
    public WormAnimation(AnimationFactory.Listener listener) {
        super(listener);
    }

    public WormAnimation with(int coordinateStart, int coordinateEnd, int radius, boolean isRightSide) {
        between(coordinateStart, coordinateEnd, false);
        return this;
    }
}
