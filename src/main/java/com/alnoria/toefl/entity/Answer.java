/*
 * Serializable pairing of a section number with the answer strings given for it.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.List;

public class Answer implements Serializable {
    private int sectionNumber;
    private List<String> valuse;

    /**
     * The questionNum accessors read and write sectionNumber; there is no separate question-number
     * field.
     */
    public int getQuestionNum() {
        return sectionNumber;
    }

    public void setQuestionNum(int questionNum) {
        this.sectionNumber = questionNum;
    }

    public List<String> getValuse() {
        return valuse;
    }

    public void setValuse(List<String> valuse) {
        this.valuse = valuse;
    }
}
