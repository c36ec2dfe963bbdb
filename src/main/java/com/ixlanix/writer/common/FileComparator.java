/*
 * Orders File objects for sorting. Folders come before plain files whatever the order. Within each
 * group, files are compared by name, length or last-modified time, as chosen, and DESCENDING swaps
 * the sign of each result. Names go through a collator for the device's default locale, taken once
 * when the comparator is built. A null on either side compares as equal.
 */
package com.ixlanix.writer.common;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class FileComparator implements Comparator<File>
{
    private Collator collator = Collator.getInstance(Locale.getDefault());

    private SortType sortType;
    private SortOrder sortOrder;

    public FileComparator(SortType sType, SortOrder sOrder)
    {
        sortType = sType;
        sortOrder = sOrder;
    }

    @Override
    public int compare(File file1, File file2)
    {
        if ((file1 == null) || (file2 == null)) return 0;

        // A path that is neither a folder nor a file, such as one that no longer exists, skips
        // both checks and goes on to the chosen key.
        if ((file1.isDirectory() && file2.isFile()))
        {
            return -1;
        }
        else if ((file1.isFile() && file2.isDirectory()))
        {
            return 1;
        }
        else if (SortType.NAME == sortType)
        {
            if (file1.getName().equals(file2.getName())) return 0;

            int r = collator.compare(file1.getName(), file2.getName());

            if (r == 0) return 0;

            if (SortOrder.ASCENDING == sortOrder)
            {
                // Results are reduced to -1 or 1; for r = 7, ascending gives 1 and descending
                // gives -1.
                return (r > 0) ? 1 : -1;
            }
            else
            {
                return (r > 0) ? -1 : 1;
            }
        }
        else if (SortType.SIZE == sortType)
        {
            long x = file1.length();
            long y = file2.length();

            if (x > y)
            {
                return (sortOrder == SortOrder.ASCENDING) ? 1 : -1;
            }
            else if (x == y)
            {
                return 0;
            }
            else
            {
                return (sortOrder == SortOrder.ASCENDING) ? -1 : 1;
            }
        }
        else if (SortType.MODIFIED == sortType)
        {
            long x = file1.lastModified();
            long y = file2.lastModified();

            if (x > y)
            {
                return (SortOrder.ASCENDING == sortOrder) ? 1 : -1;
            }
            else if (x == y)
            {
                return 0;
            }
            else
            {
                return (SortOrder.ASCENDING == sortOrder) ? -1 : 1;
            }
        }

        // Reached only when sortType is null, since each of the three types returns above.
        return file1.getName().compareToIgnoreCase(file2.getName());
    }

    /**
     * Compares names with a collator for the China locale, ascending only and without grouping
     * folders; as an inner class, an instance needs an enclosing FileComparator.
     */
    public class ChineseComparator implements Comparator<File>
    {
        Collator collator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(File file1, File file2)
        {
            int r = collator.compare(file1.getName(), file2.getName());

            if (r == 0) return 0;

            return (r > 0) ? 1 : -1;
        }
    }
}
