package com.alnoria.toefl.module.pay.model;

/**
 * 统计上报的参数
 */
public class AnalysisData {

    /** 上报时带的本应用的系统ID */
    public static final int AppSystemID = 1;
}
