/*
 * Round-trips three content parts (audio, text and image) through RichTextEditor's static XML
 * writer and parser. It checks their order, types and audio duration, and that text with markup
 * characters and Chinese characters comes back unchanged.
 */
package com.alnoria.toefl.module.forum.view;

import static org.junit.Assert.assertEquals;

import com.alnoria.toefl.module.forum.model.ContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The rich-text XML that forum posts and replies are sent and shown in. */
@RunWith(RobolectricTestRunner.class)
public class RichTextEditorTest {

    /**
     * Builds one content part; only the audio part is given a nonzero duration here.
     */
    private static ContentBean bean(String type, String content, int duration) {
        ContentBean b = new ContentBean();
        b.setType(type);
        b.setContent(content);
        b.setDuration(duration);
        return b;
    }

    @Test
    public void postContentSurvivesTheXmlInOrderWithAudioLengthAndSpecialCharacters() throws Exception {
        List<ContentBean> in = new ArrayList<>();
        in.add(bean("audio", "http://host/forum/a.amr", 12));
        in.add(bean("text", "a < b & \"c\" 中文", 0));
        in.add(bean("image", "http://host/comment/p.png", 0));
        // createXML writes into the given stream and returns the XML as a string, which is read
        // back as UTF-8 bytes so the Chinese text survives.
        String xml = RichTextEditor.createXML(in, new ByteArrayOutputStream());
        List<ContentBean> out = RichTextEditor.xmlParser(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals(3, out.size());
        assertEquals("audio", out.get(0).getType());
        assertEquals(12, out.get(0).getDuration());
        assertEquals("http://host/forum/a.amr", out.get(0).getContent());
        assertEquals("text", out.get(1).getType());
        // The <, & and quote characters must be escaped on writing and restored on parsing for
        // this to match.
        assertEquals("a < b & \"c\" 中文", out.get(1).getContent());
        assertEquals("image", out.get(2).getType());
        assertEquals(0, out.get(2).getDuration());
    }
}
