/*
 * Holds one post for a listing: id, title, type, status, time, seat, answer and praise numbers, a
 * support flag, an audio url and length, a list of picture urls and a Comment. Every field has a
 * setter, and type is the only one that can be read back in this class.
 */
package com.alnoria.toefl.entity;

import java.util.ArrayList;

public class SquareInfo {
    /**
     * Both int counters start at 0 for a new instance.
     */
    private int answerNumber;
    private String audioUrl;
    /**
     * Kept as a String, not a number, so sums or comparisons of lengths need parsing first.
     */
    private String audiolength;
    private Comment comment;
    private int id;
    private boolean isSupport;
    private int praiseNumber;
    /**
     * setQuestionPicture stores the caller's list itself, so later changes to that list also show
     * here.
     */
    private ArrayList<String> questionPicture;
    private int seat;
    private String status;
    private String time;
    private String title;
    private String type;

    public void setAnswerNumber(int answerNumber) {
        this.answerNumber = answerNumber;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setAudiolength(String audiolength) {
        this.audiolength = audiolength;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSupport(boolean isSupport) {
        this.isSupport = isSupport;
    }

    public void setPraiseNumber(int praiseNumber) {
        this.praiseNumber = praiseNumber;
    }

    public void setQuestionPicture(ArrayList<String> questionPicture) {
        this.questionPicture = questionPicture;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
