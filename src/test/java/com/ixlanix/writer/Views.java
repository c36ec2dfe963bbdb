package com.ixlanix.writer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what a screen shows, for the tests that drive screens. */
public class Views {

    /** The first text view under the view that shows exactly the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
