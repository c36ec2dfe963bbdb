/*
 * Sorts two folders and two files under several sort types and orders and checks that folders come
 * before files, with each group following the chosen key and direction.
 */
package com.ixlanix.writer.common;

import static org.junit.Assert.assertEquals;

import com.ixlanix.writer.item.FileItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileItemComparatorTest {

    private static FileItem<Object> item(String name, boolean folder, long size, long modified) {
        FileItem<Object> item = new FileItem<>();
        item.setName(name);
        item.setFolder(folder);
        item.setSize(size);
        item.setModificationDate(modified);
        return item;
    }

    /**
     * The sample values make each key give its own order: files have sizes 30 and 10 and
     * modification times 2 and 3, folders have size 0 and times 1 and 4.
     */
    private static List<String> sorted(SortType type, SortOrder order) {
        List<FileItem> items = new ArrayList<>(Arrays.asList(
                item("b.md", false, 30, 2), item("zeta", true, 0, 1), item("a.md", false, 10, 3), item("alpha", true, 0, 4)));
        items.sort(new FileItemComparator(type, order));
        List<String> names = new ArrayList<>();
        for (FileItem item : items) names.add(item.getName());
        return names;
    }

    @Test
    public void foldersComeFirstThenTheChosenOrder() {
        assertEquals(Arrays.asList("alpha", "zeta", "a.md", "b.md"), sorted(SortType.NAME, SortOrder.ASCENDING));
        // Name descending gives zeta before alpha and b.md before a.md; size descending puts b.md
        // (30) before a.md (10); modified descending gives alpha (4) before zeta (1) and a.md (3)
        // before b.md (2).
        assertEquals(Arrays.asList("zeta", "alpha", "b.md", "a.md"), sorted(SortType.NAME, SortOrder.DESCENDING));
        assertEquals(Arrays.asList("zeta", "alpha", "b.md", "a.md"), sorted(SortType.SIZE, SortOrder.DESCENDING));
        assertEquals(Arrays.asList("alpha", "zeta", "a.md", "b.md"), sorted(SortType.MODIFIED, SortOrder.DESCENDING));
    }
}
