/*
 * Read-only vocabulary submit reply: the average speed as a string and an int group level.
 */
package com.alnoria.toefl.module.exercise.vocabulary.model;

public class SubmitResp {
    private String avg_speed;
    private int group_level;

    public String getAvg_speed() {
        return avg_speed;
    }

    public int getGroup_level() {
        return group_level;
    }
}
