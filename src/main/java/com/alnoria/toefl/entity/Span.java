package com.alnoria.toefl.entity;

public class Span {
    private String audioNetPath;
    private int end;
    private String id;
    private int start;
    private String text_content;

    public void setAudioNetPath(String audioNetPath) {
        this.audioNetPath = audioNetPath;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }
}
