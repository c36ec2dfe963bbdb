/*
 * Key the comparators sort by: name, size or modification time.
 */
package com.ixlanix.writer.common;

public enum SortType
{
    NAME,
    SIZE,
    MODIFIED
}
