/*
 * Plain holder for three int values and a list of WrongResults, each with a getter and setter that
 * store and return the value as given, with no checks or copies.
 */
package com.alnoria.toefl.module.exercise.vocabulary.model;

import java.util.List;

public class Results {
    private int avg_speed;
    private int group_level;
    private int rate;
    private List<WrongResults> wrong_results;

    public int getAvg_speed() {
        return avg_speed;
    }

    public void setAvg_speed(int avg_speed) {
        this.avg_speed = avg_speed;
    }

    public int getGroup_level() {
        return group_level;
    }

    public void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * Returns the stored list itself, or null if the setter was never called.
     */
    public List<WrongResults> getWrong_results() {
        return wrong_results;
    }

    public void setWrong_results(List<WrongResults> wrong_results) {
        this.wrong_results = wrong_results;
    }
}
