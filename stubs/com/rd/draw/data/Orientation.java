// Stand-in for com.rd.draw.data.Orientation (the "PageIndicatorView" library, not served): the
// direction the indicator's dots run in.
package com.rd.draw.data;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
