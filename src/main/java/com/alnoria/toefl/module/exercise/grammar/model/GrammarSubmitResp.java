/*
 * Read-only result of a grammar submission: an average speed as a double and a group level as an
 * int.
 */
package com.alnoria.toefl.module.exercise.grammar.model;

public class GrammarSubmitResp {
    private double avg_speed;
    private int group_level;

    public double getAvg_speed() {
        return avg_speed;
    }

    public int getGroup_level() {
        return group_level;
    }
}
