/*
 * Plain holder for the two ids a submission returns. Both stay 0 until their setters are called,
 * since int fields default to zero.
 */
package com.alnoria.toefl.module.exercise.independent.tongue.model;

public class SubmitIndependentTongueResp {

    private int result_id;
    private int share_id;

    public int getResult_id() {
        return result_id;
    }

    public void setResult_id(int result_id) {
        this.result_id = result_id;
    }

    public int getShare_id() {
        return share_id;
    }

    public void setShare_id(int share_id) {
        this.share_id = share_id;
    }

}
