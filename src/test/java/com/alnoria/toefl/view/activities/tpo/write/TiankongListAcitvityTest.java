/*
 * Drives the completion question list under Robolectric against the shared stub server. It waits
 * until both question tiles are laid out and checks the first label. It then taps the first tile
 * twice: the first tap fetches the package, and the second tap is repeated on every poll until the
 * screen starts CompletionExerciseActivity.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.GridView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.view.activities.completion.CompletionExerciseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TiankongListAcitvityTest {

    @BeforeClass
    public static void server() {
        // Called once before any test in the class, so the screens' requests have a server to
        // answer them.
        StubServer.shared();
    }

    /** The older list: the completion questions are listed; a question is downloaded, then opens its exercise. */
    @Test
    public void questionsListedDownloadedAndOpened() throws Exception {
        Screens.newUser();
        // ShadowStatFs answers StatFs queries on these two storage roots with the given block
        // counts (50000 free, 50000 available), instead of treating the paths as unregistered.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        final TiankongListAcitvity list = Robolectric.buildActivity(TiankongListAcitvity.class).setup().get();
        final GridView grid = (GridView) list.findViewById(R.id.topicGridView);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the adapter count and the child count must be 2. The child count shows the
                // rows have actually been laid out, so tapRow has a view to tap.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2;
            }
        }));
        assertTrue(Screens.visibleTexts(list).contains("第1题"));
        Screens.tapRow(grid, 0);                                         // downloads the question's package
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tap is retried on each poll because the package may not have arrived yet.
                // Peeking leaves the intent queued, and the check passes only once the started
                // activity is CompletionExerciseActivity.
                Screens.tapRow(grid, 0);                                 // opens it once it is there
                android.content.Intent next = org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity();
                return next != null && CompletionExerciseActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }));
    }
}
