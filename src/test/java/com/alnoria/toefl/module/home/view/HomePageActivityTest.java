/*
 * Opens the older home screen and waits for its six recommended rows. For module 14 and module 17
 * it finds each one's row and taps it. It then checks that the matching share screen started with
 * that row's question id and module id.
 */
package com.alnoria.toefl.module.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.exercise.independent.composition.view.IndependentCompositionShareActivity;
import com.alnoria.toefl.module.exercise.independent.share.IndependentTongueShareActivity;
import com.alnoria.toefl.module.home.model.RecommendResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The older home lists the recommended practice; a row opens that question's shared answers. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void recommendedPracticeOpensTheQuestionsShares() throws Exception {
        Screens.newUser();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.recommend_list);
        // Six recommended items are served by the shared StubServer.
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter().getCount() == 6));
        // Lets queued layout work run so the rows exist as list children before they are tapped.
        Screens.elapse(100);
        // Each pair holds a module id and the position of its row, which the loop below fills in.
        // If a module appears more than once the last position wins; a missing module leaves
        // position 0.
        int[][] rows = {{14, 0}, {17, 0}};   // 独立写作, 上机口语: the module, the position found
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (int[] row : rows) {
                if (((RecommendResp.ResultBean) list.getAdapter().getItem(i)).getModuleId() == row[0]) {
                    row[1] = i;
                }
            }
        }
        Class<?>[] screens = {IndependentCompositionShareActivity.class, IndependentTongueShareActivity.class};
        for (int k = 0; k < rows.length; k++) {
            RecommendResp.ResultBean item = (RecommendResp.ResultBean) list.getAdapter().getItem(rows[k][1]);
            // The child index is taken to equal the adapter position, which holds only while the
            // list is not scrolled; the row must also be shown on screen.
            assertTrue(list.getChildAt(rows[k][1]).isShown());
            // performItemClick calls the list's item click listener directly with the row's view
            // and position.
            list.performItemClick(list.getChildAt(rows[k][1]), rows[k][1], 0);
            Intent share = Screens.nextStarted(home, 1000);
            assertEquals(screens[k].getName(), share.getComponent().getClassName());
            assertEquals(item.getQuestionId(), share.getIntExtra("questionId", -1));
            // The module id travels as the moduleItem extra.
            assertEquals(rows[k][0], share.getIntExtra("moduleItem", 0));
        }
    }
}
