// Stand-in for PageIndicatorView's com.rd.animation.type.FillAnimation (library not served): fades
// the selected dot from one colour to the other (the ring's radius and stroke are not animated
// here).
package com.rd.animation.type;

import b4.AnimationFactory;

public class FillAnimation extends BaseAnimation {
    public FillAnimation(AnimationFactory.Listener listener) {
        super(listener);
    }

    public FillAnimation with(int colorStart, int colorEnd, int radius, int stroke) {
        between(colorStart, colorEnd, true);
        return this;
    }
}
