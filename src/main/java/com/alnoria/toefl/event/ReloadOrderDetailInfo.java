package com.alnoria.toefl.event;

/**
 * reload order detail info into listview
 */
public class ReloadOrderDetailInfo {

    /**
     * The order detail number is passed as a String and not parsed into a number.
     */
    public String orderDetailNumber;

    public ReloadOrderDetailInfo(String orderDetailNumber) {
        this.orderDetailNumber = orderDetailNumber;
    }
}
