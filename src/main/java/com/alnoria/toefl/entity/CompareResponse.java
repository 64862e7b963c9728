/*
 * Read-only result with correct and total counts and a result string; with no setters, it is
 * filled by reflection.
 */
package com.alnoria.toefl.entity;

public class CompareResponse {
    private int correct;
    private String result;
    private int total;

    public int getCorrect() {
        return correct;
    }

    public String getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }
}
