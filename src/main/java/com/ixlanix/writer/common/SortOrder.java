/*
 * Direction for the comparators; DESCENDING swaps the sign of each comparison.
 */
package com.ixlanix.writer.common;

public enum SortOrder
{
    ASCENDING,
    DESCENDING
}
