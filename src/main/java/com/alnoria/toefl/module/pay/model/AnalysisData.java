package com.alnoria.toefl.module.pay.model;

public class AnalysisData {

    /** 统计接口的 systemId，与商城的 GlobalParameters.systemId 相同 */
    public static final int AppSystemID = 1;
}
