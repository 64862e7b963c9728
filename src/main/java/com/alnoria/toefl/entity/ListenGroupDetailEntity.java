package com.alnoria.toefl.entity;

import java.io.Serializable;

/**
 * 听力题型分组下的一组题（ListenGroupTypesEntity 的 tpo_groups 中的一项）：名称和题型。
 * 整个列表会放进 Intent，所以要能序列化。
 */
public class ListenGroupDetailEntity implements Serializable {
    /**
     * Both fields are Strings with getters only; there are no setters, so they are filled by
     * reflection.
     */
    private String name;
    private String question_type;

    public String getName() {
        return name;
    }

    public String getQuestion_type() {
        return question_type;
    }
}
