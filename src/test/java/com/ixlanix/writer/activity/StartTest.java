/*
 * Checks the first run: from Welcome, the Skip menu item finishes Welcome and starts Home, and
 * Home, built from that recorded intent, lists the files that were already in the documents
 * folder. The texts helper gathers every visible string beneath a view, so the check does not
 * depend on which list or page shows the names.
 */
package com.ixlanix.writer.activity;

import static com.ixlanix.writer.Views.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlanix.writer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.util.StorageFolders;

/** The start: Welcome, Skip, then Home listing the documents folder. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A depth-first walk that adds each TextView's text to out and descends into every ViewGroup;
     * it returns the same list, so a call can pass a new empty list inline.
     */
    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void skipOpensHomeWithTheDocuments() throws Exception {
        // Both files exist before any activity is built, so Home must pick them up when it starts.
        Files.writeString(new File(StorageFolders.getDocumentsFolder(), "a.md").toPath(), "# A");
        Files.writeString(new File(StorageFolders.getDocumentsFolder(), "b.md").toPath(), "# B");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(welcome).clickMenuItem(R.id.item_skip);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        settle();
        List<String> shown = texts(home.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("a.md") && shown.contains("b.md"));
    }
}
