package com.alnoria.toefl.module.pay.model;

/**
 * 统计分析接口的参数
 */
public class AnalysisData {

    /** 本应用在统计系统中的 systemId (与 Constant.SYSTEM_ID 相同) */
    public static final int AppSystemID = 1;
}
