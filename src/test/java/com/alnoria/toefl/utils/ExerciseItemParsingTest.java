/*
 * Fetches exercise items from the shared stub server and passes each item's content to the app's
 * parsers. Grammar and vocabulary items come over HTTP; the sound-meaning item is read straight
 * from the server's store. get reads the whole response body and parses it as one JSON object.
 * Each test then digs out a single item and checks the fields the parser returns.
 */
package com.alnoria.toefl.utils;

import static org.junit.Assert.assertEquals;

import com.alnoria.toefl.entity.ListenVocabulEntity;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * The exercise items as the server sends them, read by the app's parsers: each gives the words,
 * choices and key that the exercise screens show and check answers against.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseItemParsingTest {

    /**
     * Set once in start and read by get and by the store lookup.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.shared();
    }

    private static JsonObject get(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            // The delimiter \A (start of input) makes the whole stream a single token. An empty
            // body makes next() throw NoSuchElementException.
            return new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    @Test
    public void grammarQuestionGivesItsSentenceAndTheKeyWordIndices() throws Exception {
        JsonArray questions = get("/learning/grammar/groups/1").getAsJsonArray("questions");
        // The second question (index 1) carries its XML as a string, which is fed to the parser as
        // UTF-8 bytes.
        String xml = questions.get(1).getAsJsonObject().get("content").getAsString();
        Grammar grammar = ParseXmlUtils.parseGrammer(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("She have two cat and a dog .", grammar.getContent());
        // Zero-based tokens of the sentence: She 0, have 1, two 2, cat 3. The key points at "have"
        // and "cat".
        assertEquals(Arrays.asList("1", "3"), grammar.getValues());
        assertEquals("找出句中的错误", grammar.getTitle());
    }

    @Test
    public void vocabularyItemGivesItsWordChoicesAndKeyLetter() throws Exception {
        JsonArray questions = get("/learning/vocabulary/group/1").getAsJsonArray("questions");
        // This parser takes the content as a String, unlike the two stream-based parsers here.
        WordsInfo word = ParseXmlUtilss.parseWordsInfo(questions.get(1).getAsJsonObject().get("content").getAsString());
        assertEquals("brief", word.getPrompt());
        assertEquals(Arrays.asList("漫长的", "简短的", "明亮的", "沉重的"), word.getList());
        // Key letter B is the second choice in the list, 简短的.
        assertEquals("B", word.getValue());
    }

    @Test
    public void soundMeaningItemGivesItsIdOptionsAndKey() throws Exception {
        // Path through the stored JSON: groups, then "1", then items, then index 2, then its xml
        // field.
        String xml = new JsonParser().parse(server.store.data("exercise/translation.json")).getAsJsonObject()
                .getAsJsonObject("groups").getAsJsonObject("1").getAsJsonArray("items")
                .get(2).getAsJsonObject().get("xml").getAsString();
        ListenVocabulEntity item = ParseXmlUtilss.parseHearSoundDistinguishWord(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals(2103, item.getId());
        assertEquals(3, item.getTitleNumber());
        assertEquals("D", item.getRight_answers());
        assertEquals("收集", item.getA_option());
    }
}
