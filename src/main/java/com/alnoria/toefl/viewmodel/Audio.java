/*
 * Plain holder for one audio lesson's name, duration text, address and int type flag. Every field
 * is read and written only through its own getter and setter, with no checks or conversion.
 */
package com.alnoria.toefl.viewmodel;

/**
 * Gson-mapped model of one lesson of a plan day's audio course (PlanData.audios).
 */
public class Audio {
    private String name;
    /**
     * Held as text, so the class never parses or validates the duration format it is given.
     */
    private String duration;//时长
    private String audioUrl;//音频地址
    private int type;//1 可以收听

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
