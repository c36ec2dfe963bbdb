// Stand-in for PageIndicatorView's com.rd.draw.data.Indicator (library not served): the
// indicator's settings and positions that its animations and drawers read. The fields are set
// directly; the getters are the ones the copied library code calls.
package com.rd.draw.data;

import com.rd.animation.type.AnimationType;

public class Indicator {
    public AnimationType animationType = AnimationType.NONE;
    public Orientation orientation = Orientation.HORIZONTAL;
    public int selectedColor;
    public int unselectedColor;
    public long animationDuration;
    public boolean rtl;
    /** Positions of the animated move: from start to end, or in RTL from end to last. */
    public int startPosition;
    public int endPosition;
    public int lastPosition;
    public int paddingLeft;
    public int paddingTop;
    /** Gap between two dots. */
    public int padding;
    public int radius;
    public int strokeWidth;
    public float scaleFactor;

    public AnimationType getAnimationType() {
        return animationType;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public boolean isRtl() {
        return rtl;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getRadius() {
        return radius;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }
}
