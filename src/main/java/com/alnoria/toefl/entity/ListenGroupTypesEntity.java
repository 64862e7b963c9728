/*
 * Serializable named group type holding a list of ListenGroupDetailEntity; Java serialization of
 * it succeeds only if that list and its elements are serializable too.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.List;

public class ListenGroupTypesEntity implements Serializable{
    private String name;
    private List<ListenGroupDetailEntity> tpo_groups;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ListenGroupDetailEntity> getTpo_groups() {
        return tpo_groups;
    }

    public void setTpo_groups(List<ListenGroupDetailEntity> tpo_groups) {
        this.tpo_groups = tpo_groups;
    }
}
