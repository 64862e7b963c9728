/*
 * Plain pair of a group id and a title with setters and getters; the id defaults to 0 and the
 * title to null.
 */
package com.alnoria.toefl.entity;

public class JijingGroup {
    private int group_id;
    private String group_title;

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public int getGroup_id() {
        return group_id;
    }

    public String getGroup_title() {
        return group_title;
    }
}
