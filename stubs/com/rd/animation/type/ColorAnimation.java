// Stand-in for PageIndicatorView's com.rd.animation.type.ColorAnimation (library not served):
// fades the selected dot from one colour to the other.
package com.rd.animation.type;

import b4.AnimationFactory;

public class ColorAnimation extends BaseAnimation {
    public ColorAnimation(AnimationFactory.Listener listener) {
        super(listener);
    }

    public ColorAnimation with(int colorStart, int colorEnd) {
        between(colorStart, colorEnd, true);
        return this;
    }
}
