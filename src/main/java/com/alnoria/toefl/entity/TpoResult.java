/*
 * Records whether one numbered sub-question was answered correctly, as two ints behind
 * synchronized accessors; being Serializable, it can be written with Java serialization.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

/**
 * tpo练习，判断阅读部分所有题答案是否正确
 */

public class TpoResult implements Serializable{
    private int section_number;//小题序列号
    private int is_correct;//本小题是否正确

    public synchronized int getSection_number() {
        return this.section_number;
    }

    public synchronized void setSection_number(int section_number) {
        this.section_number = section_number;
    }

    public synchronized int getIs_correct() {
        return this.is_correct;
    }

    public synchronized void setIs_correct(int is_correct) {
        this.is_correct = is_correct;
    }
}
