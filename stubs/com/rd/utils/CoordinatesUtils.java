// Stand-in for PageIndicatorView's com.rd.utils.CoordinatesUtils (library not served): where a
// dot's centre lies along the indicator.
package com.rd.utils;

import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;

public class CoordinatesUtils {

    /** The leading padding, then one dot and one gap for each dot before this position. */
    public static int calculateCoordinate(Indicator indicator, int position) {
        int padding = indicator.getOrientation() == Orientation.HORIZONTAL ? indicator.getPaddingLeft() : indicator.getPaddingTop();
        int radius = indicator.getRadius();
        return padding + radius + position * (2 * radius + indicator.padding);
    }
}
