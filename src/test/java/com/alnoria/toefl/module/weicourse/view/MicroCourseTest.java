/*
 * Covers the micro-course screens against the stub server: a course screen that gets an early
 * media-state broadcast, the trial path that ends with the media service playing a free article's
 * audio, and an empty player screen. Each test creates its own user and walks screens in order,
 * opening each next screen from the intent the previous one started. Robolectric neither delivers
 * activity results nor runs started services on its own, so the tests hand results back with
 * receiveResult and build the media service themselves. The media service's player is a static
 * field, which is why the last test destroys a service instance first to begin from a stopped
 * state.
 */
package com.alnoria.toefl.module.weicourse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.home.view.AllMicroCourseFragment;
import com.alnoria.toefl.module.home.view.MicroCourseAudioActivity;
import com.alnoria.toefl.module.home.view.MicroCourseListActivity;
import com.alnoria.toefl.module.pay.view.ChooseCourseActivity;
import com.alnoria.toefl.service.MediaService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MicroCourseTest {

    @BeforeClass
    public static void server() {
        // Obtains the shared stub server before any test runs, since every screen here loads its
        // lists from it.
        StubServer.shared();
    }

    /** Lets Butter Knife take taps again (it re-enables them from the main looper) before the next test. */
    @After
    public void settle() {
        // Running pending main-looper work here keeps a tap that was blocked at the end of one
        // test from blocking the first tap of the next.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The media service, already playing, reports its state while a course screen is still
     * being built (before its menu): the screen opens.
     */
    @Test
    public void courseOpensWhenTheMediaServiceReportsEarly() throws Exception {
        Screens.newUser();
        // setup() carries the list screen through create, start, resume and visible, so its
        // fragments and their views exist when searched below.
        MicroCourseListActivity lists = Robolectric.buildActivity(MicroCourseListActivity.class).setup().get();
        ListView all = null;
        // The list view lives inside the AllMicroCourseFragment, so the fragments are scanned for
        // it rather than looked up on the activity; if none matches, courses stays null and the
        // wait below fails.
        for (Fragment f : lists.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllMicroCourseFragment) {
                all = (ListView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        final ListView courses = all;
        // The stub server provides two courses; the count is polled because the adapter is set
        // only after the request returns.
        assertTrue(Screens.waitFor(5000, () -> courses.getAdapter() != null && courses.getAdapter().getCount() == 2));
        Screens.tapRow(courses, 0);
        // Only create() runs here, so the course screen exists but has not been started when the
        // broadcast below arrives.
        ActivityController<WeiCourseActivity> screen = Robolectric.buildActivity(WeiCourseActivity.class,
                Screens.nextStarted(lists, 5000)).create();
        // The broadcast's action is the audio screen's class name, the key that carries the
        // media-player state on a local broadcast.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(MicroCourseAudioActivity.class.getName()).putExtra("mediaPlayerStatus", 2));
        // Idling the main looper delivers the broadcast now, while the screen is still only
        // created.
        ShadowLooper.idleMainLooper();
        // The remaining lifecycle steps run after the early report; reaching them and showing the
        // price shows the screen still opened.
        WeiCourseActivity course = screen.start().resume().visible().get();
        assertEquals("¥ 20.0", ((TextView) course.findViewById(R.id.tv_plan_price)).getText().toString());
    }

    /**
     * A micro-course not subscribed shows its price and buy route; its trial opens the
     * articles, where a free article is read and its audio played by the media service, while a
     * paid article stays closed.
     */
    @Test
    public void trialReadsAFreeArticleAndPlaysItsAudio() throws Exception {
        Screens.newUser();
        MicroCourseListActivity lists = Robolectric.buildActivity(MicroCourseListActivity.class).setup().get();
        ListView all = null;
        for (Fragment f : lists.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllMicroCourseFragment) {
                all = (ListView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        final ListView courses = all;
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return courses.getAdapter() != null && courses.getAdapter().getCount() == 2;
            }
        }));
        Screens.tapRow(courses, 0);
        Intent courseIntent = Screens.nextStarted(lists, 5000);
        assertEquals(WeiCourseActivity.class.getName(), courseIntent.getComponent().getClassName());
        // An unsubscribed course shows its plan price, checked here as "¥ 20.0".
        WeiCourseActivity course = Screens.open(courseIntent);
        assertEquals("¥ 20.0", ((TextView) course.findViewById(R.id.tv_plan_price)).getText().toString());

        Screens.tap(course, R.id.plan_buy);           // buying goes to the shop's order screen
        Intent buy = Screens.nextStarted(course, 1000);
        assertEquals(ChooseCourseActivity.class.getName(), buy.getComponent().getClassName());
        // The buy intent must carry the course's goods id, 102 for this stub course, under the key
        // "goodId".
        assertEquals(102, buy.getIntExtra("goodId", 0));

        Screens.tap(course, R.id.plan_experience);
        Intent trialIntent = Screens.nextStarted(course, 1000);
        final ExperienceWeiCourseActivity trial = Screens.open(trialIntent);
        final RecyclerView free = (RecyclerView) trial.findViewById(R.id.experience_article_list);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The trial lists only the free articles; of the course's two articles, one is
                // free.
                return free.getAdapter().getItemCount() == 1;      // only the free article
            }
        }));
        Screens.tap(trial, R.id.experience_start);
        // Starting the trial finishes the trial screen, so control returns to the course screen by
        // an activity result.
        assertTrue(trial.isFinishing());
        // Robolectric does not pass the finished screen's result back by itself, so RESULT_OK is
        // delivered to the course screen by hand, which then starts the detail screen.
        shadowOf(course).receiveResult(trialIntent, Activity.RESULT_OK, null);
        final WeiCourseDetailActivity detail = Screens.open(Screens.nextStarted(course, 1000));
        final RecyclerView articles = (RecyclerView) detail.findViewById(R.id.rvToDoList);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both articles must be listed and the second bound to a view holder before it can
                // be tapped.
                return articles.getAdapter() != null && articles.getAdapter().getItemCount() == 2
                        && articles.findViewHolderForAdapterPosition(1) != null;
            }
        }));

        // Position 1 is the paid article.
        Screens.tap(articles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_item));
        final ArticleActivity closed = Screens.open(Screens.nextStarted(detail, 1000));
        // The condition never holds, so this only lets about a second pass for the closed
        // article's request to settle; its result is ignored.
        Screens.waitFor(1000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        });
        // A paid article stays closed: after that wait its title is still the empty string.
        assertEquals("", ((TextView) closed.findViewById(R.id.article_title)).getText().toString());

        Screens.tap(articles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item));
        final ArticleActivity article = Screens.open(Screens.nextStarted(detail, 1000));
        final TextView listen = (TextView) article.findViewById(R.id.article_audio);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The listen control becomes visible once the free article's content has loaded.
                return listen.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("开头段的三种写法", ((TextView) article.findViewById(R.id.article_title)).getText().toString());
        // Reading external storage is granted so the downloaded audio file can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {   // the phone's decoder
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every data source reports a 1000 ms duration and no preparation delay, so the
                // shadow player can prepare and play whatever path it gets.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        Screens.tap(listen);
        final MicroCourseAudioActivity audio = Screens.open(Screens.nextStarted(article, 1000));

        // the audio is fetched, then handed to the media service to play
        final Intent[] play = new Intent[1];
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Started services are queued on the application shadow; each poll drains the
                // queue and keeps the last intent whose "option" extra is 1, the one the test
                // treats as the play request.
                for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                     i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
                    if (i.getIntExtra("option", -1) == 1) {
                        play[0] = i;
                    }
                }
                return play[0] != null;
            }
        }));
        String path = play[0].getStringExtra("path");
        // The path points at the fetched audio file, which must be larger than 44 bytes.
        assertTrue(new java.io.File(path).length() > 44);
        // Robolectric never runs a started service, so the service is built and handed the
        // captured intent directly.
        MediaService service = Robolectric.buildService(MediaService.class).create().get();
        service.onStartCommand(play[0], 0, 1);
        // mediaPlayer is static on the service, so its state can be read without holding the
        // service instance.
        assertTrue(MediaService.mediaPlayer.isPlaying());
        assertTrue(Screens.waitFor(2000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The audio screen marks play as selected once it hears the player is playing;
                // this can come after playback starts, hence the wait.
                return audio.findViewById(R.id.iv_play).isSelected();
            }
        }));
    }

    /**
     * The player screen opened from the list's play button, the notification or a course menu
     * carries no course; once the media service has stopped there is nothing to play.
     */
    @Test
    public void playOnAnEmptyPlayerScreenDoesNothing() throws Exception {
        // Creating then destroying a service instance leaves the static player stopped before the
        // screen opens.
        Robolectric.buildService(MediaService.class).create().destroy();      // the service has stopped
        // The intent carries no extras, matching the no-course case the test describes.
        MicroCourseAudioActivity audio = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MicroCourseAudioActivity.class));
        Screens.tap(audio, R.id.iv_play);
        // With nothing to play, tapping play must leave the button unselected.
        assertFalse(audio.findViewById(R.id.iv_play).isSelected());
        // Tapping next is checked only for running without throwing.
        Screens.tap(audio, R.id.iv_next);
    }
}
