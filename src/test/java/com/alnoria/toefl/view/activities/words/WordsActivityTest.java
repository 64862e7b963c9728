/*
 * Covers the word group screens with Robolectric. One test enters through the plan row for module
 * 29 and follows the list, the cards and the hand-in, then reads what the stub server kept. The
 * other tests build WordsActivity directly from group(), which writes two audio files and a
 * two-word list into the intent. Playback goes through ShadowMediaPlayer: a media info provider
 * sets per-file lengths and a registered exception makes one file fail. This lets the play
 * button's animation and enabled state be checked after success, failure and interruption.
 */
package com.alnoria.toefl.view.activities.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.module.plan.PlanItems;
import com.alnoria.toefl.utils.FileOperate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import stubserver.StubServer;

/**
 * The word list (plan module 29): the plan row fetches the group's audio and opens the list of
 * its words, a tapped word opens the cards, the last card's 提交 hands the group in; a card shows its
 * word, plays, and shows its meanings on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class WordsActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The group as the list screen hands it on: its audio downloaded, one file a word, and its words. */
    private static Intent group() throws Exception {
        Screens.mediaPlays(300);
        // The folder name w1 equals the intent's key extra. The last test changes only that key to
        // reach a folder that was never created.
        File folder = new File(FileOperate.createAudioFolder(DownloadManager.WORDS_LIST) + "/w1");
        folder.mkdirs();
        // The files are named 1 and 2, like the two words' sequence numbers.
        for (String name : new String[]{"1.mp3", "2.mp3"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // The 64 bytes only make each file exist; their content is never checked.
                out.write(new byte[64]);
            }
        }
        // A TypeToken keeps the element type for Gson. The list is then passed as a parcelable
        // ArrayList extra, which needs WordInfo to be Parcelable.
        ArrayList<WordInfo> words = new Gson().fromJson("[{\"id\":1,\"sequenceNumber\":1,\"wordEn\":\"library\",\"wordSymbol\":\"['laɪbrəri]\",\"wordCh\":[\"n. 图书馆\"]},"
                + "{\"id\":2,\"sequenceNumber\":2,\"wordEn\":\"essay\",\"wordSymbol\":\"['eseɪ]\",\"wordCh\":[\"n. 论文\"]}]",
                new TypeToken<ArrayList<WordInfo>>() { }.getType());
        return new Intent(RuntimeEnvironment.getApplication(), WordsActivity.class)
                .putExtra("key", "w1").putExtra("group_id", 1).putExtra("OriginName", "单词 第1组")
                .putParcelableArrayListExtra("wordInfos", words);
    }

    @Test
    public void planRowListsTheWordsAndTheLastCardHandsThemIn() throws Exception {
        Screens.newUser();
        Screens.mediaPlays(300);
        // Group 11 from this plan item is the wordGroupId later found in the stored hand-in.
        Intent start = PlanItems.open(PlanItems.item(29, 11, 0, 0, "单词表", "/exercise/zip/words/11.zip"));
        final WordsListActivity list = Screens.open(start);
        final ListView lv = (ListView) list.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, () -> lv.getAdapter() != null));
        // The server's group has four words, which matches the four wordResults handed in below.
        assertEquals("共4个单词", ((TextView) list.findViewById(R.id.tv_count)).getText().toString());
        assertTrue(Screens.visibleTexts(list).contains("diminish"));
        assertTrue(Screens.visibleTexts(list).contains("v. 减少"));
        Screens.tapRow(lv, 0);

        final WordsActivity cards = Screens.open(Screens.nextStarted(list, 1000));
        final Gallery gallery = (Gallery) cards.findViewById(R.id.image_wall_gallery);
        assertTrue(Screens.waitFor(5000, () -> gallery.getSelectedView() != null));
        // The first card's tv_show_chinese view is expected to hold the phonetic symbol.
        assertEquals("[əˈbændən]", ((TextView) gallery.getSelectedView().findViewById(R.id.tv_show_chinese)).getText().toString());
        assertFalse(cards.findViewById(R.id.go_next).isShown());              // 提交 waits for the last card
        // Index 3 is the last of the four cards, and on it the hand-in button appears.
        gallery.setSelection(3);
        assertTrue(Screens.waitFor(1000, () -> cards.findViewById(R.id.go_next).isShown()));
        Screens.tap(cards, R.id.go_next);
        assertTrue(Screens.waitFor(5000, cards::isFinishing));                 // handed in, the cards close
        // The stub server keeps the last words submission under this key, so the body can be
        // inspected.
        JsonObject kept = (JsonObject) StubServer.shared().store.state.get("exercise/words/last");
        assertEquals(11, kept.get("wordGroupId").getAsInt());
        assertEquals(4, kept.getAsJsonArray("wordResults").size());
    }

    @Test
    public void cardShowsItsWordAndItsMeaningsOnTap() throws Exception {
        Intent intent = group();
        final WordsActivity activity = Robolectric.buildActivity(WordsActivity.class, intent).setup().get();
        final Gallery cards = (Gallery) activity.findViewById(R.id.image_wall_gallery);
        assertTrue(Screens.waitFor(5000, () -> cards.getSelectedView() != null));
        assertFalse(activity.findViewById(R.id.image_card_load).isShown());   // the loading panel went away whole

        View card = cards.getSelectedView();
        assertTrue(card.findViewById(R.id.tv_show_english).isShown());
        Screens.tap(card.findViewById(R.id.btn_play));
        assertTrue(((AnimationDrawable) ((ImageView) card.findViewById(R.id.btn_play)).getDrawable()).isRunning());

        Screens.tap(activity.findViewById(R.id.btn_mode));                   // hide the words until their meanings
        // The cards are rebound after the mode change, so the selected view is fetched again.
        assertTrue(Screens.waitFor(1000, () -> !cards.getSelectedView().findViewById(R.id.tv_show_english).isShown()));
        card = cards.getSelectedView();
        Screens.tap(card.findViewById(R.id.tv_show_analysis));               // 显示释义
        assertEquals("library", ((TextView) card.findViewById(R.id.tv_show_english)).getText().toString());
        assertTrue(card.findViewById(R.id.tv_show_english).isShown());
        assertEquals("n. 图书馆", ((TextView) card.findViewById(R.id.tv_show_analysis)).getText().toString());
    }

    @Test
    public void aWordWhoseAudioCannotPlayCanBePlayedAgain() throws Exception {
        Intent intent = group();
        File audio = new File(FileOperate.createAudioFolder(DownloadManager.WORDS_LIST) + "/w1", "1.mp3");
        // ShadowMediaPlayer throws this IOException when the player is given the first word's file
        // as its data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio.getPath()), new IOException("unreadable"));
        final WordsActivity activity = Robolectric.buildActivity(WordsActivity.class, intent).setup().get();
        final Gallery cards = (Gallery) activity.findViewById(R.id.image_wall_gallery);
        assertTrue(Screens.waitFor(5000, () -> cards.getSelectedView() != null));
        ImageView play = (ImageView) cards.getSelectedView().findViewById(R.id.btn_play);
        // No tap is made. The failure on showing the card must leave the button enabled and not
        // animating.
        assertTrue(play.isEnabled());                                         // the failed play let go of the button
        assertFalse(play.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) play.getDrawable()).isRunning());
    }

    @Test
    public void tappingPlayStopsTheCardStillPlaying() throws Exception {
        Intent intent = group();
        final DataSource second = DataSource.toDataSource(new File(FileOperate.createAudioFolder(DownloadManager.WORDS_LIST) + "/w1", "2.mp3").getPath());
        // The second word's file lasts 5000 ms and every other file 300 ms, so the neighbouring
        // card is still playing when the first has ended.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(second.equals(source) ? 5000 : 300, 0));
        final WordsActivity activity = Robolectric.buildActivity(WordsActivity.class, intent).setup().get();
        final Gallery cards = (Gallery) activity.findViewById(R.id.image_wall_gallery);
        assertTrue(Screens.waitFor(5000, () -> cards.getSelectedView() != null));
        final ImageView play = (ImageView) cards.getSelectedView().findViewById(R.id.btn_play);
        // Adapter position 1 is turned into a child index by subtracting the first visible
        // position.
        final ImageView next = (ImageView) cards.getChildAt(1 - cards.getFirstVisiblePosition()).findViewById(R.id.btn_play);
        // 600 ms is past the first file's 300 ms but well inside the second's 5000 ms.
        Screens.elapse(600);
        assertTrue(play.isEnabled());                                         // the first word has been read out
        assertTrue(((AnimationDrawable) next.getDrawable()).isRunning());     // the next card, shown beside it, still plays

        Screens.tap(play);
        assertTrue(((AnimationDrawable) play.getDrawable()).isRunning());
        // Playing the first card again stops the neighbour: its button is enabled again and its
        // animation no longer runs.
        assertTrue(next.isEnabled());                                         // the next card stopped playing
        assertFalse(next.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) next.getDrawable()).isRunning());
    }

    @Test
    public void cardsShowWhenTheGroupHasNoAudioFolder() throws Exception {
        // The key now names a folder that was never created, and the cards must still show with
        // their words.
        Intent intent = group().putExtra("key", "w-no-audio");
        final WordsActivity activity = Robolectric.buildActivity(WordsActivity.class, intent).setup().get();
        final Gallery cards = (Gallery) activity.findViewById(R.id.image_wall_gallery);
        assertTrue(Screens.waitFor(5000, () -> cards.getSelectedView() != null));
        assertFalse(activity.findViewById(R.id.image_card_load).isShown());
        assertEquals("library", ((TextView) cards.getSelectedView().findViewById(R.id.tv_show_english)).getText().toString());
    }
}
