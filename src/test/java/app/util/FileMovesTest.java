/*
 * Checks FileOps.moveToDirectory, whose first argument is the destination folder's path and whose
 * second is the file or folder to move. A folder moved into itself or into its own child stays
 * where it is. A folder moved into a sibling whose name begins with its own name does move. A file
 * moved into a destination that does not exist keeps its text.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The rules the move sheet and the trash rest on: a folder never goes into itself, but may go anywhere else; a file stays until it is written. */
@RunWith(RobolectricTestRunner.class)
public class FileMovesTest {
    /**
     * A fresh folder for each test, removed after it, so no test sees another's files.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aFolderMovesIntoASiblingOfLikeNameButNotIntoItself() throws Exception {
        File notes = temp.newFolder("notes");
        new File(notes, "a.md").createNewFile();
        File inner = new File(notes, "inner");
        inner.mkdir();
        File notes2 = temp.newFolder("notes2");

        // The destination here is a child of the folder being moved, so the move must leave notes
        // and its contents in place.
        FileOps.moveToDirectory(inner.getAbsolutePath(), notes);
        FileOps.moveToDirectory(notes.getAbsolutePath(), notes);
        assertTrue(new File(notes, "a.md").exists() && inner.isDirectory());

        // The path of notes2 begins with the path of notes, yet notes2 is not inside notes, so
        // this move must succeed.
        FileOps.moveToDirectory(notes2.getAbsolutePath(), notes);
        assertArrayEquals(new String[]{"notes"}, notes2.list());
        assertTrue(new File(notes2, "notes/a.md").exists());
    }

    @Test
    public void aFileThatCannotBeWrittenAtTheDestinationStays() throws Exception {
        File note = temp.newFile("note.md");
        Files.writeString(note.toPath(), "text");
        // The destination "gone" is never created, so the file can't be written there and must
        // keep its text.
        FileOps.moveToDirectory(new File(temp.getRoot(), "gone").getAbsolutePath(), note);
        assertEquals("text", Files.readString(note.toPath()));
    }
}
