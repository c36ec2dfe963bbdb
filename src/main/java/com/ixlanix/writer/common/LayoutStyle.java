/*
 * Maps layout style codes to display labels: LIST gives the list string, and any other value, GRID
 * included, gives the grid string.
 */
package com.ixlanix.writer.common;

import android.content.Context;

import com.ixlanix.writer.R;

public class LayoutStyle
{
    public static final int LIST = 0;
    public static final int GRID = 1;

    public static String getName(Context context, int style)
    {
        return (style == LayoutStyle.LIST) ? context.getResources().getString(R.string.list) : context.getResources().getString(R.string.grid);
    }
}
