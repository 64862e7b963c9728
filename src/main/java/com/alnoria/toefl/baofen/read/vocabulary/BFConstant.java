/*
 * Integer codes for where a screen was opened from, which vocabulary redo mode to run, and which
 * wrong-word record or detail to show; the same numbers are reused across groups.
 */
package com.alnoria.toefl.baofen.read.vocabulary;

public class BFConstant {

    //跳转来源
    public static final int CH_RESOURCE_FROM_DO = 0;
    public static final int CH_RESOURCE_FROM_LIST = 1;

    //做词汇练习
    public static final int DO_ALL = 0;//全部重做
    public static final int DO_WRONG = 1;//错词重做

    //跳转错词列表记录
    public static final int CH_REPORT_TO_DETAIL_ALL = 3;
    public static final int CH_REPORT_TO_DETAIL_WRONG = 4;

    //跳转错词列表详情
    public static final int CH_LIST_TO_DETAIL = 4;

}
