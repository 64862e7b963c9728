/*
 * Opens the pre-study screen with a plan day and exercise id and waits for the lesson HTML to be
 * loaded into its WebView. It then taps finish and reads what the shared stub server stored for
 * the last preparation save. The server handle is kept in a static field because the assertions
 * read its store directly.
 */
package com.alnoria.toefl.module.exercise.prestudy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PreStudyActivityTest {

    /**
     * Set once in start and read after finishing to inspect the state the stub recorded.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.shared();
    }

    /** The lesson preview is shown, and finishing it saves the time spent. */
    @Test
    public void previewIsShownAndFinishingSavesTheTime() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("title", "Lesson 1 预习");
        extras.putInt("question_id", 1);
        extras.putInt("dayId", 105);
        extras.putInt("exerciseId", 1051);
        extras.putInt("isDone", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreStudyActivity.class).putExtras(extras);
        final PreStudyActivity activity = Robolectric.buildActivity(PreStudyActivity.class, intent).setup().get();
        final WebView web = (WebView) activity.findViewById(R.id.webview);
        // The shadow records the last loadDataWithBaseURL call; it stays null until the preview
        // has been handed to the WebView.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        }));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("托福阅读题型"));

        Screens.tap(activity, R.id.finish);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }));
        // The save is read only after the activity is finishing. The stored body must carry
        // exerciseId 1051 from the extras, and dayId 105 under the name planDayId.
        JsonObject saved = (JsonObject) server.store.state.get("exercise/preparation/last");
        assertEquals(1051, saved.get("exerciseId").getAsInt());
        assertEquals(105, saved.get("planDayId").getAsInt());
    }
}
