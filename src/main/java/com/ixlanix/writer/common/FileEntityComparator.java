/*
 * Orders FileEntity values for sorting by name, size or modification date, and DESCENDING swaps
 * the sign of each result. Unlike the File and FileItem comparators, it does not group folders
 * first. Names use a default-locale collator, and a null on either side compares as equal.
 */
package com.ixlanix.writer.common;

import com.ixlanix.writer.entity.FileEntity;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class FileEntityComparator implements Comparator<FileEntity>
{
    private Collator collator = Collator.getInstance(Locale.getDefault());

    private SortType sortType;
    private SortOrder sortOrder;

    public FileEntityComparator(SortType sType, SortOrder sOrder)
    {
        sortType = sType;
        sortOrder = sOrder;
    }

    @Override
    public int compare(FileEntity entity1, FileEntity entity2)
    {
        if ((entity1 == null) || (entity2 == null)) return 0;

        if (SortType.NAME == sortType)
        {
            // Equal strings return before the collator is asked; names that the collator ranks
            // equal also give 0 in both orders.
            if (entity1.getName().equals(entity2.getName())) return 0;

            int r = collator.compare(entity1.getName(), entity2.getName());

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
            long x = entity1.getSize();
            long y = entity2.getSize();

            if (x > y)
            {
                // For sizes 10 and 4, ascending returns 1, so the larger sorts later; descending
                // returns -1, so it sorts first.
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
            long x = entity1.getModificationDate();
            long y = entity2.getModificationDate();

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

        // Reached only when sortType is null; names then compare ignoring case, in ascending order
        // only.
        return entity1.getName().compareToIgnoreCase(entity2.getName());
    }

    /**
     * Compares File names, not FileEntity values, with a China-locale collator; an instance needs
     * an enclosing FileEntityComparator.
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
