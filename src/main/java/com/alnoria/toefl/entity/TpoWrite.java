/*
 * Records one written answer with its correctness value and section number. The fields are public
 * and also have setters, and the class is Serializable so it can be passed as one serialized
 * value.
 */
package com.alnoria.toefl.entity;

public class TpoWrite implements java.io.Serializable {
    public String answer;
    public int is_correct;
    public int section_number;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getIs_correct() {
        return is_correct;
    }

    public void setIs_correct(int is_correct) {
        this.is_correct = is_correct;
    }

    public void setSection_number(int section_number) {
        this.section_number = section_number;
    }
}
