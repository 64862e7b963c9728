/*
 * Holds the data for one listening question: its id, sequence number, audio, picture, title,
 * section type, material, two lists of text lines and its option list. It is a plain holder with
 * getters and setters. It implements Serializable, so it can be written whole into an Intent or
 * Bundle, which also requires the String and TpoQuestionOption list elements to be serializable.
 */
package com.alnoria.toefl.module.exercise.listeningcomprehension;

import java.io.Serializable;
import java.util.List;

public class TPOQuestion implements Serializable {
    private int question_id;
    private String sequence_number;
    private String audio;
    private String title;
    private String picture;
    private String section_type;
    private String material;
    /**
     * Read through getCnTexts, and en through getEnTexts, while the setters keep the names setCh
     * and setEn.
     */
    private List<String> ch;
    private List<String> en;
    /**
     * This field is public, so callers can change it directly as well as through getTpo_question
     * and setTpo_question.
     */
    public List<TpoQuestionOption> tpo_question;


    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public String getSequence_number() {
        return sequence_number;
    }

    public void setSequence_number(String sequence_number) {
        this.sequence_number = sequence_number;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSection_type() {
        return section_type;
    }

    public void setSection_type(String section_type) {
        this.section_type = section_type;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public List<TpoQuestionOption> getTpo_question() {
        return tpo_question;
    }

    public void setTpo_question(List<TpoQuestionOption> tpo_question) {
        this.tpo_question = tpo_question;
    }

    public List<String> getCnTexts() {
        return ch;
    }

    public void setCh(List<String> ch) {
        this.ch = ch;
    }

    public List<String> getEnTexts() {
        return en;
    }

    public void setEn(List<String> en) {
        this.en = en;
    }
}
