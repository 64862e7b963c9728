/*
 * Holds one exercise set's id, name, finished flag and three Integer-keyed maps of TpoQuestions,
 * exposed through getters and setters with no other logic.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.HashMap;

public class TPOInfo implements Serializable {

    private String id;
    private String name;
    /**
     * Stored as an int, so it reads 0 until set.
     */
    private int is_finished;//是否完成
    /**
     * HashMap keeps no key order, so listing entries in the order of their Integer keys needs the
     * keys sorted first.
     */
    private HashMap<Integer,TpoQuestions> passage;//阅读
    private HashMap<Integer,TpoQuestions> conversation;//对话
    private HashMap<Integer,TpoQuestions> lecture;//课堂


    public HashMap<Integer, TpoQuestions> getPassage() {
        return passage;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to that map show up here.
     */
    public void setPassage(HashMap<Integer, TpoQuestions> passage) {
        this.passage = passage;
    }

    public HashMap<Integer, TpoQuestions> getConversation() {
        return conversation;
    }

    public void setConversation(HashMap<Integer, TpoQuestions> conversation) {
        this.conversation = conversation;
    }

    public HashMap<Integer, TpoQuestions> getLecture() {
        return lecture;
    }

    public void setLecture(HashMap<Integer, TpoQuestions> lecture) {
        this.lecture = lecture;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_finished() {
        return is_finished;
    }

    public void setIs_finished(int is_finished) {
        this.is_finished = is_finished;
    }


}
