/*
 * Groups TpoQuestion items under a type id and name. Only the list can be read back, while the id
 * and name are set only.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class TpoType {
    private int id;
    private List<TpoQuestion> list;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public List<TpoQuestion> getList() {
        return list;
    }

    public void setList(List<TpoQuestion> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
