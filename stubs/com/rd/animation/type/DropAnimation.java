// Stand-in for PageIndicatorView's com.rd.animation.type.DropAnimation (library not served): moves
// the selected dot from one coordinate to the other (the drop's rise and fall are not drawn here).
package com.rd.animation.type;

import b4.AnimationFactory;

public class DropAnimation extends BaseAnimation {
    public DropAnimation(AnimationFactory.Listener listener) {
        super(listener);
    }

    @Override
    public DropAnimation duration(long duration) {
        super.duration(duration);
        return this;
    }

    public DropAnimation with(int widthStart, int widthEnd, int heightStart, int heightEnd, int radius) {
        between(widthStart, widthEnd, false);
        return this;
    }
}
