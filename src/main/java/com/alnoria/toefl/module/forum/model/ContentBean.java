/*
 * One segment of a post body: a type tag, its content string and, for audio, a duration.
 * RichTextEditor produces these, and its createXML and xmlParser turn lists of them into XML and
 * back.
 */
package com.alnoria.toefl.module.forum.model;

/**
 * 帖子正文的一段内容：type 为 text(文字)、image(图片地址)或 audio(录音地址，duration为秒数)
 */
public class ContentBean {

    private String type;
    private String content;
    /**
     * Zero means no duration: createXML writes the duration attribute only when this is above
     * zero, and xmlParser leaves it at 0 when the attribute is absent.
     */
    private int duration;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
