// Stand-in for PageIndicatorView's com.rd.animation.type.BaseAnimation (library not served): runs
// one number, a colour or a coordinate, from its start to its end over the set duration and hands
// each frame to the listener as a Value; progress() jumps to a point instead of running.
package com.rd.animation.type;

import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;

import com.rd.animation.data.Value;

import b4.AnimationFactory;

public abstract class BaseAnimation {
    private final ValueAnimator animator = new ValueAnimator();

    BaseAnimation(AnimationFactory.Listener listener) {
        animator.addUpdateListener(frame -> {
            if (listener != null) {
                listener.onValueChanged(new Value((Integer) frame.getAnimatedValue()));
            }
        });
    }

    /** Sets the start and the end; colours blend channel by channel, coordinates run linearly. */
    void between(int start, int end, boolean colour) {
        animator.setIntValues(start, end);
        animator.setEvaluator(colour ? new ArgbEvaluator() : new IntEvaluator());
    }

    public BaseAnimation duration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }

    public void progress(float progress) {
        animator.setCurrentFraction(progress);
    }
}
