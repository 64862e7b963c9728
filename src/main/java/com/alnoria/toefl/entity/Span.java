/*
 * Describes one marked range of text: its start and end offsets, the text, an id, an audio path,
 * and the clickable and background-colour span objects tied to it. Holding those exact span
 * instances lets a caller later remove or reapply them on the text.
 */
package com.alnoria.toefl.entity;

import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;

public class Span {
    private String audioNetPath;
    private ClickableSpan clickSpan;
    private BackgroundColorSpan colorSpan;
    /**
     * Both offsets default to 0, giving an empty range until setStart and setEnd are called.
     */
    private int end;
    /**
     * Can be set but has no getter in this class.
     */
    private String id;
    private int start;
    private String text_content;

    public String getAudioNetPath() {
        return audioNetPath;
    }

    public void setAudioNetPath(String audioNetPath) {
        this.audioNetPath = audioNetPath;
    }

    public ClickableSpan getClickSpan() {
        return clickSpan;
    }

    public void setClickSpan(ClickableSpan clickSpan) {
        this.clickSpan = clickSpan;
    }

    public BackgroundColorSpan getColorSpan() {
        return colorSpan;
    }

    public void setColorSpan(BackgroundColorSpan colorSpan) {
        this.colorSpan = colorSpan;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getText_content() {
        return text_content;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }
}
