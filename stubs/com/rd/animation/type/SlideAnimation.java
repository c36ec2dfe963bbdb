// Stand-in for PageIndicatorView's com.rd.animation.type.SlideAnimation (library not served):
// moves the selected dot from one coordinate to the other.
package com.rd.animation.type;

import b4.AnimationFactory;

public class SlideAnimation extends BaseAnimation {
    public SlideAnimation(AnimationFactory.Listener listener) {
        super(listener);
    }

    public SlideAnimation with(int coordinateStart, int coordinateEnd) {
        between(coordinateStart, coordinateEnd, false);
        return this;
    }
}
