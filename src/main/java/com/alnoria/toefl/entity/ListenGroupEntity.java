/*
 * Response adding a list of ListenGroupTypesEntity under group_types; the list is null until set,
 * and the getter returns the stored list object itself.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.util.List;

public class ListenGroupEntity extends ApiResponse{
    private List<ListenGroupTypesEntity> group_types;

    public List<ListenGroupTypesEntity> getGroup_types() {
        return group_types;
    }

    public void setGroup_types(List<ListenGroupTypesEntity> group_types) {
        this.group_types = group_types;
    }
}
