/*
 * Extends ApiResponse with the outcome of one answered question and data about the next group: a
 * result list, ids, sequence numbers, rates, content, a last-question flag, the next audio address
 * and names. The accessors for results, question_id, question_sequence_number, rate and content
 * are synchronized and the rest are not. next_status and next_group_id are public fields that also
 * have getters, while next_sequence_number is reachable only as a field.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.io.Serializable;
import java.util.List;

public class TpoWrong extends ApiResponse implements Serializable{

    /**
     * Reached through getList and setList, not through a getter named after the field.
     */
    private List<ListenTypePostEntity.QuestionResults> results;

    private int question_id;// 题目id
    private int question_sequence_number;//题目序列号
    /**
     * Rates are Strings, so any arithmetic on them needs parsing first.
     */
    private String rate;//准确率
    private String content;//题目问题
    /**
     * The getter is named is_last_question() after the field, and it returns false until set.
     */
    private boolean is_last_question;//本大题是否是最后一题
    private String next_audio_url;//下一大题的音频地址
    private String next_group_name; //下一大题的名字
    private String next_type_name; // 下一大题的类型名
    private int next_question_id;//下一大题的第一题的id
    private String next_rate;//下一大题的正确率
    private String group_name;//大题名字
    private int group_id;//大题id
    /**
     * An int flag rather than a boolean, reading 0 until set.
     */
    private int is_old;//表示之前是否错误过
    /**
     * Public, so it can be assigned directly as well as through setNext_status; both paths write
     * the same field.
     */
    public int next_status;
    public int next_group_id; // 下一大题的id
    public int next_sequence_number; // 下一大题的序列号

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

    public synchronized List<ListenTypePostEntity.QuestionResults> getList() {
        return this.results;
    }

    /**
     * Stores the given list itself, so the caller's later edits show through getList.
     */
    public synchronized void setList(List<ListenTypePostEntity.QuestionResults> tpo_results) {
        this.results = tpo_results;
    }

    public synchronized String getContent() {
        return this.content;
    }

    public synchronized void setContent(String content) {
        this.content = content;
    }

    public boolean is_last_question() {
        return is_last_question;
    }

    public void setIs_last_question(boolean is_last_question) {
        this.is_last_question = is_last_question;
    }

    public String getNext_audio_url() {
        return next_audio_url;
    }

    public void setNext_audio_url(String next_audio_url) {
        this.next_audio_url = next_audio_url;
    }

    public int getNext_group_id() {
        return next_group_id;
    }

    public void setNext_group_id(int next_group_id) {
        this.next_group_id = next_group_id;
    }

    public String getNext_group_name() {
        return next_group_name;
    }

    public void setNext_group_name(String next_group_name) {
        this.next_group_name = next_group_name;
    }

    public int getNext_question_id() {
        return next_question_id;
    }

    public void setNext_question_id(int next_question_id) {
        this.next_question_id = next_question_id;
    }

    public String getNext_rate() {
        return next_rate;
    }

    public void setNext_rate(String next_rate) {
        this.next_rate = next_rate;
    }

    public String getNext_type_name() {
        return next_type_name;
    }

    public void setNext_type_name(String next_type_name) {
        this.next_type_name = next_type_name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getIs_old() {
        return is_old;
    }

    public void setIs_old(int is_old) {
        this.is_old = is_old;
    }

    public int getNext_status() {
        return next_status;
    }

    public void setNext_status(int next_status) {
        this.next_status = next_status;
    }
}
