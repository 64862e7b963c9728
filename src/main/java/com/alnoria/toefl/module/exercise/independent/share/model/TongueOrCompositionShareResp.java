/*
 * Carries the share id from a share response, exposed through a plain getter and setter.
 */
package com.alnoria.toefl.module.exercise.independent.share.model;

public class TongueOrCompositionShareResp {

    private int share_id;

    public int getShare_id() {
        return share_id;
    }

    public void setShare_id(int share_id) {
        this.share_id = share_id;
    }
}
