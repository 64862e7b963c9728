/*
 * Describes one selectable question: title, content, origin, paradigm and question number, plus
 * agree, disagree and neutral texts, a count and a selected flag. Every field has both a getter
 * and a setter, so an instance can be built and updated field by field.
 */
package com.alnoria.toefl.entity;

public class QuestionsSelected {
    private String agree;
    private String content;
    /**
     * An int, so a new instance starts at 0 until setCount is called.
     */
    private int count;
    private String disagree;
    private String id;
    private String neutral;
    private String origin;
    private String paradigm;
    /**
     * Kept as a String, so sorting by it is textual: "10" comes before "9" unless the value is
     * parsed first.
     */
    private String questionNumber;
    /**
     * Defaults to false, so a new instance starts unselected until setSelected(true) is called.
     */
    private boolean selected;
    private String title;

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public void setDisagree(String disagree) {
        this.disagree = disagree;
    }

    public void setNeutral(String neutral) {
        this.neutral = neutral;
    }

    public String getAgree() {
        return agree;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDisagree() {
        return disagree;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNeutral() {
        return neutral;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getParadigm() {
        return paradigm;
    }

    public void setParadigm(String paradigm) {
        this.paradigm = paradigm;
    }

    public String getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(String questionNumber) {
        this.questionNumber = questionNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
