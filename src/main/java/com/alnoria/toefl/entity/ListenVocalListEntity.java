/*
 * Holds one group of listening word entries with its name, download URL, accuracy and type, plus
 * report figures. It also keeps lists of XML strings and of right and wrong ids and numbers.
 * Getters return the stored list objects themselves, so a caller that edits a returned list
 * changes this entity. accuracy, avg_speed and group_level are kept as strings, unlike the int
 * question_count.
 */
package com.alnoria.toefl.entity;

import java.util.ArrayList;
import java.util.List;

public class ListenVocalListEntity {
    private int id;  //听记的groupId
    private String accuracy;    //正确率
    private String name;     //组名称
    private String downUrl;    //mp3的下载路径
    private List<ListenVocabulEntity> wordList;
    /**
     * xmlList holds plain strings, and nothing here parses them.
     */
    private List<String> xmlList;
    private int type;    //辨析组还是听记单词组
    /**
     * rightId is declared as a List, while wrongId and wrongNumber are ArrayList, so the setters
     * for those two accept only an ArrayList.
     */
    private List<Integer> rightId;

    /**
     * question_count is stored on its own and is not derived from the size of wordList.
     */
    private int question_count;

    private ArrayList<Integer> wrongNumber;

    private String avg_speed;

    private String group_level;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * These accessors come before the wrongId field declaration; field order has no effect on
     * them.
     */
    public ArrayList<Integer> getWrongId() {
        return wrongId;
    }

    public void setWrongId(ArrayList<Integer> wrongId) {
        this.wrongId = wrongId;
    }

    private ArrayList<Integer> wrongId;

    public void setName(String name) {
        this.name = name;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public List<String> getXmlList() {
        return xmlList;
    }

    public void setXmlList(List<String> xmlList) {
        this.xmlList = xmlList;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public List<ListenVocabulEntity> getWordList() {
        return wordList;
    }

    public void setWordList(List<ListenVocabulEntity> wordList) {
        this.wordList = wordList;
    }

    /**
     * Returns the type as set; this class defines no constants for its values.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAvg_speed() {
        return avg_speed;
    }

    public void setAvg_speed(String avg_speed) {
        this.avg_speed = avg_speed;
    }

    public String getGroup_level() {
        return group_level;
    }

    public void setGroup_level(String group_level) {
        this.group_level = group_level;
    }

    public List<Integer> getRightId() {
        return rightId;
    }

    public void setRightId(List<Integer> rightId) {
        this.rightId = rightId;
    }

    public ArrayList<Integer> getWrongNumber() {
        return wrongNumber;
    }

    public void setWrongNumber(ArrayList<Integer> wrongNumber) {
        this.wrongNumber = wrongNumber;
    }

    public int getQuestion_count() {
        return question_count;
    }

    public void setQuestion_count(int question_count) {
        this.question_count = question_count;
    }

}
