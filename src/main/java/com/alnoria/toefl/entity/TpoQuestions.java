/*
 * Holds a question's id and sequence number as strings, both set only through setters here.
 */
package com.alnoria.toefl.entity;

public class TpoQuestions {
    private String id;
    private String sequence_number;

    public void setId(String id) {
        this.id = id;
    }

    public void setSequence_number(String sequence_number) {
        this.sequence_number = sequence_number;
    }
}
