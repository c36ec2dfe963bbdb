// Stand-in for PageIndicatorView's com.rd.animation.type.ScaleDownAnimation (library not served):
// fades the selected dot from one colour to the other (its size is not animated here).
package com.rd.animation.type;

import b4.AnimationFactory;

public class ScaleDownAnimation extends BaseAnimation {
    public ScaleDownAnimation(AnimationFactory.Listener listener) {
        super(listener);
    }

    public ScaleDownAnimation with(int colorStart, int colorEnd, int radius, float scaleFactor) {
        between(colorStart, colorEnd, true);
        return this;
    }
}
