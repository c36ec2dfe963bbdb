// Stand-in for PageIndicatorView's com.rd.animation.type.ScaleAnimation (library not served):
// fades the selected dot from one colour to the other (its size is not animated here).
package com.rd.animation.type;

import b4.AnimationFactory;

public class ScaleAnimation extends BaseAnimation {
    public ScaleAnimation(AnimationFactory.Listener listener) {
        super(listener);
    }

    public ScaleAnimation with(int colorStart, int colorEnd, int radius, float scaleFactor) {
        between(colorStart, colorEnd, true);
        return this;
    }
}
