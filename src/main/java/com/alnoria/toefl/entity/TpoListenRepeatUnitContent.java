/*
 * Holds one listening question: its id, content, answer, type and number, its option and stem
 * maps, and its group name and title. Every accessor is synchronized on the instance, so a value
 * set on one thread is seen by a later get on another. Extending the empty TpoRepeatUnitContent
 * lets it share one declared type with TpoReadRepeatUnitContent.
 */
package com.alnoria.toefl.entity;

import java.util.Map;

/**
 * 听读题目信息
 */
public class TpoListenRepeatUnitContent extends TpoRepeatUnitContent {
    private int question_id;
    private String question_content;
    private String answer;
    private int type;
    /**
     * This is a separate int from question_id, and both read 0 until set.
     */
    private int question_number;
    /**
     * Options and stems are keyed by Integer; their getters return the stored map itself, so edits
     * to its entries happen outside this object's lock.
     */
    private Map<Integer, String> options;
    private Map<Integer, String> item_stems;
    /**
     * This is an int despite its name, while TpoRepeatMainEntity keeps group_name as a String.
     */
    private int group_name;
    private String group_title;//长文标题

    public synchronized int getQuestion_id() {
        return this.question_id;
    }

    public synchronized void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public synchronized String getQuestion_content() {
        return this.question_content;
    }

    public synchronized void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public synchronized String getAnswer() {
        return this.answer;
    }

    public synchronized void setAnswer(String answer) {
        this.answer = answer;
    }

    public synchronized int getType() {
        return this.type;
    }

    public synchronized void setType(int type) {
        this.type = type;
    }

    public synchronized int getQuestion_number() {
        return question_number;
    }

    public synchronized void setQuestion_number(int question_number) {
        this.question_number = question_number;
    }

    public synchronized Map<Integer, String> getOptions() {
        return this.options;
    }

    public synchronized void setOptions(Map<Integer, String> options) {
        this.options = options;
    }

    public synchronized Map<Integer, String> getItem_stems() {
        return this.item_stems;
    }

    public synchronized void setItem_stems(Map<Integer, String> item_stems) {
        this.item_stems = item_stems;
    }

    public synchronized int getGroup_name() {
        return this.group_name;
    }

    public synchronized void setGroup_name(int group_name) {
        this.group_name = group_name;
    }

    public synchronized String getGroup_title() {
        return this.group_title;
    }

    public synchronized void setGroup_title(String group_title) {
        this.group_title = group_title;
    }
}
