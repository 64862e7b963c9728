/*
 * Serializable holder for one question and its answer. Every value is a plain string that the
 * setters store and the getters return unchanged. No value is parsed or checked, so each one stays
 * null until it is set.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

public class JiJingAnswers implements Serializable{


    private static final String TAG = "JiJingAnswers";

    private String question_content;
    /**
     * The creation date is stored exactly as received; this class enforces no date format.
     */
    private String answer_created_at;
    private String answer_content;
    /**
     * The audio length is kept as text, so a caller that needs a number must parse it.
     */
    private String answer_audio_length;

    /**
     * The title is independent of the question and answer fields and has no default.
     */
    private String title;

    /***
     * 问题的内容
     * @return
     */
    public String getQuestion_content() {
        return question_content;
    }

    /***
     * 问题的内容
     * @param question_content
     */
    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    /***
     * 答案创建的日期
     * @return
     */
    public String getAnswer_created_at() {
        return answer_created_at;
    }

    /***
     * 答案创建的日期
     * @param answer_created_at
     */
    public void setAnswer_created_at(String answer_created_at) {
        this.answer_created_at = answer_created_at;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public void setAnswer_content(String answer_content) {
        this.answer_content = answer_content;
    }

    public String getAnswer_audio_length() {
        return answer_audio_length;
    }

    public void setAnswer_audio_length(String answer_audio_length) {
        this.answer_audio_length = answer_audio_length;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
