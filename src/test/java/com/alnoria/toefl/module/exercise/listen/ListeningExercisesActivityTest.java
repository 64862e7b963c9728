/*
 * Checks the intensive-listening screen against the shared stub server, with audio faked through
 * Robolectric's ShadowMediaPlayer. The first test loads question 1's passage, taps a sentence, and
 * opens and closes the sentence list. It then turns the screen off to reach the lock screen,
 * presses back, and reads the submission that the stub server stored under a fixed state key. The
 * second test presses back for a question whose passage never arrives, and still expects a
 * submission, this time with an empty results array.
 */
package com.alnoria.toefl.module.exercise.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListeningExercisesActivityTest {

    /**
     * Kept in a static field so that each test can read back the state the stub stored when the
     * exercise was submitted.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.shared();
    }

    @Before
    public void playableAudio() {
        // Every data source reports a length of 10000 ms and a preparation delay of 0, so any
        // passage audio prepares without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(10000, 0);
            }
        });
    }

    /** The passage is shown sentence by sentence, a tapped sentence plays; the screen going off opens the lock screen; back submits. */
    @Test
    public void passageIsShownLockScreenOpensAndBackSubmits() throws Exception {
        // The exerciseId given here, 3001, must come back in the submission checked at the end.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningExercisesActivity.class)
                .putExtra("questions_id", 1).putExtra("dayId", 301).putExtra("exerciseId", 3001)
                .putExtra("title", "精听 1");
        final ListeningExercisesActivity activity = Robolectric.buildActivity(ListeningExercisesActivity.class, intent).setup().get();
        final RecyclerView content = (RecyclerView) activity.findViewById(R.id.rv_content);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // two paragraph headers and three sentences
                return content.getAdapter() != null && content.getAdapter().getItemCount() == 5;
            }
        }));

        // the sentences are on the screen; a tap on one starts the audio from it
        assertTrue(Screens.waitFor(2000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // findViewHolderForAdapterPosition returns null until position 2 has been laid
                // out, so the wait guards the itemView read below.
                return content.findViewHolderForAdapterPosition(2) != null;
            }
        }));
        View sentence = content.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("2. Water evaporates from the oceans.", ((TextView) sentence.findViewById(R.id.tv_content_en)).getText().toString());
        Screens.tap(sentence.findViewById(R.id.rl_sentence));
        // The start-time label changes as soon as the tap is handled, showing where the audio now
        // starts from.
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.tv_start)).getText().toString());
        // the list of sentences opens over the passage and closes
        Screens.tap(activity, R.id.iv_list);
        final RecyclerView titles = (RecyclerView) activity.findViewById(R.id.rv_title);
        assertTrue(Screens.waitFor(2000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles.findViewHolderForAdapterPosition(2) != null;
            }
        }));
        assertEquals("第2句", ((TextView) titles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_sentence_title)).getText().toString());
        Screens.tap(activity, R.id.tv_close);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_play_list).getVisibility());

        // A screen-off broadcast sent from the activity must lead it to start LockScreenActivity
        // within 2000 ms.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent lock = Screens.nextStarted(activity, 2000);
        assertNotNull(lock);
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());

        // Back is delivered by calling onKeyDown directly. The submission then appears in the
        // stub's state under "exercise/intensivelistening/last", keyed by questionId.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject last = (JsonObject) server.store.state.get("exercise/intensivelistening/last");
                return last != null && last.get("questionId").getAsInt() == 1;
            }
        }));
        JsonObject last = (JsonObject) server.store.state.get("exercise/intensivelistening/last");
        // Three results match the three sentences of the passage, and the exercise id is the one
        // passed in the intent.
        assertEquals(3, last.getAsJsonArray("results").size());
        assertEquals(3001, last.get("exerciseId").getAsInt());
    }

    /** Back before the passage has come (here it never comes) still leaves and submits the time, without sentences. */
    @Test
    public void backBeforeThePassageHasLoadedSubmits() throws Exception {
        // Only questions_id and title are given, and no passage arrives for 999, so back is
        // pressed before any sentence is shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningExercisesActivity.class)
                .putExtra("questions_id", 999).putExtra("title", "精听 999");
        ListeningExercisesActivity activity = Robolectric.buildActivity(ListeningExercisesActivity.class, intent).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject last = (JsonObject) server.store.state.get("exercise/intensivelistening/last");
                return last != null && last.get("questionId").getAsInt() == 999;
            }
        }));
        // The results array is present but empty, because no sentences were ever loaded.
        assertEquals(0, ((JsonObject) server.store.state.get("exercise/intensivelistening/last")).getAsJsonArray("results").size());
    }
}
