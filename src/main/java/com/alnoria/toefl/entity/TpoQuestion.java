/*
 * Holds a question id, its group sequence number, a correctness rate kept as a String, and an
 * audio address.
 */
package com.alnoria.toefl.entity;

/**
 * tpo专项练习
 */

public class TpoQuestion {
    private int question_id;
    private int question_sequence_number;// 题目组别序列号
    private String rate;// 题目正确率
    private String audio_url;//tpo练习音频地址

    /**
     * The id, sequence number and rate accessors are synchronized on the instance.
     */
    public synchronized int getQuestion_id() {
        return this.question_id;
    }

    public synchronized void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public synchronized int getQuestion_sequence_number() {
        return this.question_sequence_number;
    }

    public synchronized void setQuestion_sequence_number(int question_sequence_number) {
        this.question_sequence_number = question_sequence_number;
    }

    public synchronized String getRate() {
        return this.rate;
    }

    public synchronized void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Unlike the accessors above, the audio_url getter and setter take no lock.
     */
    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }
}
