/*
 * Orders FileItem values for sorting a folder listing; FileActivity.loadFolderSorted uses it on
 * every load. Items whose isFolder is true come before the rest in either order. Within each
 * group, items are compared by name, size or modification date, and DESCENDING swaps the sign.
 * Names use a default-locale collator, and a null on either side compares as equal.
 */
package com.ixlanix.writer.common;

import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class FileItemComparator implements Comparator<FileItem>
{
    private Collator collator = Collator.getInstance(Locale.getDefault());

    private SortType sortType;
    private SortOrder sortOrder;

    public FileItemComparator(SortType sType, SortOrder sOrder)
    {
        sortType = sType;
        sortOrder = sOrder;
    }

    @Override
    public int compare(FileItem item1, FileItem item2)
    {
        if ((item1 == null) || (item2 == null)) return 0;

        // Only a folder-versus-non-folder pair is decided here; two folders or two non-folders go
        // on to the chosen key.
        if ((item1.isFolder() && !item2.isFolder()))
        {
            return -1;
        }
        else if (!item1.isFolder() && item2.isFolder())
        {
            return 1;
        }
        else if (SortType.NAME == sortType)
        {
            if (item1.getName().equals(item2.getName())) return 0;

            int r = collator.compare(item1.getName(), item2.getName());

            if (r == 0) return 0;

            if (SortOrder.ASCENDING == sortOrder)
            {
                return (r > 0) ? 1 : -1;
            }
            else
            {
                return (r > 0) ? -1 : 1;
            }
        }
        else if (SortType.SIZE == sortType)
        {
            long x = item1.getSize();
            long y = item2.getSize();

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
            // Dates compare as longs; for 2000 and 1000, ascending returns 1, so the newer item
            // sorts later, and descending puts it first.
            long x = item1.getModificationDate();
            long y = item2.getModificationDate();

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

        // Reached only when sortType is null; names then compare ignoring case, ascending only.
        return item1.getName().compareToIgnoreCase(item2.getName());
    }

    /**
     * Compares File names with a China-locale collator; as an inner class, it needs an enclosing
     * FileItemComparator to be built.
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
