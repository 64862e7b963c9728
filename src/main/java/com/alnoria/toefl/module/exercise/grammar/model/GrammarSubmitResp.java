package com.alnoria.toefl.module.exercise.grammar.model;

public class GrammarSubmitResp {
    private String avg_speed;
    private String group_level;

    public String getAvg_speed() {
        return avg_speed;
    }

    public String getGroup_level() {
        return group_level;
    }
}
