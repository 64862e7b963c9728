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
import com.google.gson.reflect.TypeToken;
import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.utils.FileOperate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.StubServer;

/** J06, the word list (plan module 29): the list shows the words and 提交 and opens a tapped card; a card shows its word, plays, shows its meanings on a tap, and the last card 提交. */
@RunWith(RobolectricTestRunner.class)
public class WordsActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The group as the list screen hands it on: its audio downloaded, one file a word, and its words. */
    private static Intent group(Class<?> screen) throws Exception {
        Screens.mediaPlays(300);
        File folder = new File(FileOperate.createAudioFolder(DownloadManager.WORDS_LIST) + "/w1");
        folder.mkdirs();
        for (String name : new String[]{"1.mp3", "2.mp3"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(new byte[64]);
            }
        }
        ArrayList<WordInfo> words = new Gson().fromJson("[{\"id\":1,\"sequenceNumber\":1,\"wordEn\":\"library\",\"wordSymbol\":\"['laɪbrəri]\",\"wordCh\":[\"n. 图书馆\"]},"
                + "{\"id\":2,\"sequenceNumber\":2,\"wordEn\":\"essay\",\"wordSymbol\":\"['eseɪ]\",\"wordCh\":[\"n. 论文\"]}]",
                new TypeToken<ArrayList<WordInfo>>() { }.getType());
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("key", "w1").putExtra("group_id", 1).putExtra("OriginName", "单词 第1组")
                .putParcelableArrayListExtra("wordInfos", words);
    }

    @Test
    public void listShowsTheWordsWithItsSubmitAndOpensATappedCard() throws Exception {
        WordsListActivity list = Robolectric.buildActivity(WordsListActivity.class, group(WordsListActivity.class)).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, () -> lv.getAdapter() != null));
        assertEquals("提交", ((TextView) Screens.row(lv, 2).findViewById(R.id.go_next)).getText().toString());  // the footer
        Screens.tapRow(lv, 1);
        Intent card = Screens.nextStarted(list, 1000);
        assertEquals(WordsActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1, card.getIntExtra("position", 0));
    }

    @Test
    public void cardShowsItsWordAndItsMeaningsOnTap() throws Exception {
        Intent intent = group(WordsActivity.class);
        final WordsActivity activity = Robolectric.buildActivity(WordsActivity.class, intent).setup().get();
        final Gallery cards = (Gallery) activity.findViewById(R.id.image_wall_gallery);
        assertTrue(Screens.waitFor(5000, () -> cards.getSelectedView() != null));
        assertFalse(activity.findViewById(R.id.image_card_load).isShown());   // the loading panel went away whole

        View card = cards.getSelectedView();
        assertTrue(card.findViewById(R.id.tv_show_english).isShown());
        Screens.tap(card.findViewById(R.id.btn_play));
        assertTrue(((AnimationDrawable) ((ImageView) card.findViewById(R.id.btn_play)).getDrawable()).isRunning());

        Screens.tap(activity.findViewById(R.id.btn_mode));                   // hide the words until their meanings
        assertTrue(Screens.waitFor(1000, () -> !cards.getSelectedView().findViewById(R.id.tv_show_english).isShown()));
        card = cards.getSelectedView();
        Screens.tap(card.findViewById(R.id.tv_show_analysis));               // 显示释义
        assertEquals("library", ((TextView) card.findViewById(R.id.tv_show_english)).getText().toString());
        assertTrue(card.findViewById(R.id.tv_show_english).isShown());
        assertEquals("n. 图书馆", ((TextView) card.findViewById(R.id.tv_show_analysis)).getText().toString());

        assertFalse(activity.findViewById(R.id.go_next).isShown());           // 提交 waits for the last card
        cards.setSelection(1);
        assertTrue(Screens.waitFor(1000, () -> activity.findViewById(R.id.go_next).isShown()));
        assertEquals("提交", ((TextView) activity.findViewById(R.id.go_next)).getText().toString());
    }
}
