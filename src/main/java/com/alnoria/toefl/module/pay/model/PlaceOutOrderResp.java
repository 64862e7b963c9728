/*
 * Response bean for the place-order call, delivered to the view through event type 301 with the
 * callback, good id, outer order id and recommendation field the server returned. It is
 * Serializable with no declared serialVersionUID, so Java computes one from the class and changing
 * the fields changes it.
 */
package com.alnoria.toefl.module.pay.model;

import java.io.Serializable;

public class PlaceOutOrderResp implements Serializable {

    private String callBack;
    private int goodId;
    private String outOrderId;
    private String recommentPersion;

    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public String getRecommentPersion() {
        return recommentPersion;
    }

    public void setRecommentPersion(String recommentPersion) {
        this.recommentPersion = recommentPersion;
    }
}
