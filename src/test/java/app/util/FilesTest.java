/*
 * Checks how BackupUtils picks free names and derives a name from a document's first line. Also
 * checks that LocalStorage reports the listed folder as each entry's parent, that DocumentIo reads
 * back what it wrote as UTF-8, and that a moved folder is renamed when the target already holds
 * one of its name.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.io.DocumentIo;
import storage.LocalStorage;

/** File names, the document text on disk, and moving files. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void newFileTakesTheFirstFreeNumberedName() throws Exception {
        File folder = temp.getRoot();
        // No note.md exists yet, so the asked-for name comes back unchanged.
        assertEquals("note.md", BackupUtils.newFile(folder, "note.md").getName());
        new File(folder, "note.md").createNewFile();
        new File(folder, "note (1).md").createNewFile();
        // note.md and note (1).md are taken, so the number goes up to 2 and sits before the
        // extension.
        assertEquals("note (2).md", BackupUtils.newFile(folder, "note.md").getName());

        new File(folder, "v1.0").mkdir();
        // For a folder the number is added after the whole name, so the ".0" of v1.0 is not taken
        // for an extension.
        assertEquals("v1.0 (1)", BackupUtils.uniqueDirectory(new File(folder, "v1.0")).getName());
    }

    @Test
    public void localListingNamesTheListedFolderAsParent() throws Exception {
        File sub = temp.newFolder("docs", "sub");
        new File(sub, "a.md").createNewFile();
        // The parent is the folder passed to listFiles, sub, not the storage root given to the
        // constructor.
        assertEquals(sub.getPath(), new LocalStorage(temp.getRoot().getPath()).listFiles(sub.getPath()).get(0).getParent());
    }

    @Test
    public void namesComeFromTheFirstLineOfTheText() {
        // The leading blank line, the spaces and the heading marks are dropped, and so is the
        // slash: "## Plan A/B" gives "Plan AB".
        assertEquals("Plan AB", BackupUtils.getNameFromContent("\n  ## Plan A/B\nbody"));
        // Only the file name comes back, without its folder, with .md replaced by .txt.
        assertEquals("notes.txt", BackupUtils.changeExtension("/docs/notes.md", ".txt"));
        // A heading with no words falls back to a name of eight digits, an underscore and six
        // digits.
        assertTrue(BackupUtils.getNameFromContent("# \n").matches("\\d{8}_\\d{6}"));
    }

    @Test
    public void documentTextRoundTripsAsUtf8() {
        File file = new File(temp.getRoot(), "a.md");
        DocumentIo.write(file, "# Überschrift 中文");
        assertEquals("# Überschrift 中文", DocumentIo.readText(file));
        // Reading a file that does not exist gives empty text rather than throwing.
        assertEquals("", DocumentIo.readText(new File(temp.getRoot(), "missing.md")));
    }

    @Test
    public void moveKeepsBothFoldersOfOneName() throws Exception {
        File target = temp.newFolder("target");
        new File(target, "docs").mkdir();
        File docs = temp.newFolder("docs");
        new File(docs, "a.md").createNewFile();

        // target already holds a folder named docs, so the moved folder arrives as "docs (1)" and
        // both are kept.
        FileOps.moveToDirectory(target.getAbsolutePath(), docs);

        assertFalse(docs.exists());
        assertArrayEquals(new String[]{"a.md"}, new File(target, "docs (1)").list());
    }
}
