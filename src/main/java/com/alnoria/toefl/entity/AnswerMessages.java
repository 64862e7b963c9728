/*
 * Serializable record of one answer and the mark given on it: the answer's content, time and audio
 * length, a type and score, and the marking teacher's id, nickname and avatar. Every field is
 * private and reached only through a get/set pair that stores or returns the value unchanged.
 * Nothing is validated or defaulted, so unset strings read as null and grap_amount reads as 0.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

public class AnswerMessages implements Serializable {
    private static final String TAG = "AnswerMessages";
    /**
     * The only numeric field, and the only one that is never null; it reads 0 when never set.
     */
    private int grap_amount;
    private String mark_content;
    /**
     * Audio lengths, timestamps and the score are all kept as strings, so callers must parse them
     * before any arithmetic or ordering; no format is checked here.
     */
    private String mark_audio_length;
    private String answer_conent;
    private String answer_created_at;
    private String answer_audio_length;
    private String type;
    private String score;
    private String mark_created_at;
    private String teach_nickname;
    private String teach_avatar;
    /**
     * Both ids are strings, so they compare as text, not as numbers.
     */
    private String answer_id;
    private String teacher_id;

    public int getGrap_amount() {
        return grap_amount;
    }

    public void setGrap_amount(int grap_amount) {
        this.grap_amount = grap_amount;
    }

    public String getMark_content() {
        return mark_content;
    }

    /**
     * Setters accept null, and the matching getter then returns null.
     */
    public void setMark_content(String mark_content) {
        this.mark_content = mark_content;
    }

    public String getMark_audio_length() {
        return mark_audio_length;
    }

    public void setMark_audio_length(String mark_audio_length) {
        this.mark_audio_length = mark_audio_length;
    }

    public String getAnswer_conent() {
        return answer_conent;
    }

    public void setAnswer_conent(String answer_conent) {
        this.answer_conent = answer_conent;
    }

    public String getAnswer_created_at() {
        return answer_created_at;
    }

    public void setAnswer_created_at(String answer_created_at) {
        this.answer_created_at = answer_created_at;
    }

    public String getAnswer_audio_length() {
        return answer_audio_length;
    }

    public void setAnswer_audio_length(String answer_audio_length) {
        this.answer_audio_length = answer_audio_length;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The score comes back exactly as stored, for example "85" stays text rather than becoming a
     * number.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMark_created_at() {
        return mark_created_at;
    }

    public void setMark_created_at(String mark_created_at) {
        this.mark_created_at = mark_created_at;
    }

    public String getTeach_nickname() {
        return teach_nickname;
    }

    public void setTeach_nickname(String teach_nickname) {
        this.teach_nickname = teach_nickname;
    }

    public String getTeach_avatar() {
        return teach_avatar;
    }

    public void setTeach_avatar(String teach_avatar) {
        this.teach_avatar = teach_avatar;
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }
}
