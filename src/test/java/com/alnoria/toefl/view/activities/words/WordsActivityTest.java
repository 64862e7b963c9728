package com.alnoria.toefl.view.activities.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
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

/** J06, the word list's cards (plan module 29): a card shows its word, its play button, and its meanings on a tap. */
@RunWith(RobolectricTestRunner.class)
public class WordsActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void cardShowsItsWordAndItsMeaningsOnTap() throws Exception {
        Screens.mediaPlays(300);
        // the list screen's download: the group's audio, one file a word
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordsActivity.class)
                .putExtra("key", "w1").putExtra("group_id", 1).putExtra("OriginName", "单词 第1组")
                .putParcelableArrayListExtra("wordInfos", words);
        final WordsActivity activity = Robolectric.buildActivity(WordsActivity.class, intent).setup().get();
        final Gallery cards = (Gallery) activity.findViewById(R.id.image_wall_gallery);
        assertTrue(Screens.waitFor(5000, () -> cards.getSelectedView() != null));
        assertFalse(activity.findViewById(R.id.image_card_load).isShown());   // the loading panel went away whole

        View card = cards.getSelectedView();
        assertTrue(card.findViewById(R.id.tv_show_english).isShown());
        Screens.tap(card.findViewById(R.id.btn_play));

        Screens.tap(activity.findViewById(R.id.btn_mode));                   // hide the words until their meanings
        assertTrue(Screens.waitFor(1000, () -> !cards.getSelectedView().findViewById(R.id.tv_show_english).isShown()));
        card = cards.getSelectedView();
        Screens.tap(card.findViewById(R.id.tv_show_analysis));               // 显示释义
        assertEquals("library", ((TextView) card.findViewById(R.id.tv_show_english)).getText().toString());
        assertTrue(card.findViewById(R.id.tv_show_english).isShown());
        assertEquals("n. 图书馆", ((TextView) card.findViewById(R.id.tv_show_analysis)).getText().toString());
    }
}
