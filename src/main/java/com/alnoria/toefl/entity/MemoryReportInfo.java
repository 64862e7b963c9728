/*
 * Gathers one question's answer report into a single object built through the constructor. It
 * pairs the learner's answer with the correct text, the rate, the speed level and the display
 * flags.
 */
package com.alnoria.toefl.entity;

/**
 * 答题报告(错题集子选项)
 */
public class MemoryReportInfo {
    /**
     * The constructor does not set passageId, so it stays 0 until it is assigned directly.
     */
    public int passageId;
    public int questionId; //题目id
    public double correctRate; //正确率
    public String avgerageSpeed; //平均语速
    public int groupLevel; //语速级别
    public boolean isLookAnswer; //是否看过答案
    public boolean isArticleExercise; //是否是文档题型
    public boolean isRewardCoupon; //是否奖励了学习卡
    public String answer; //我的答案
    public String originalContent; //正确答案
    public String htmlDiff;//解析的html
    public boolean isBestResult; //是否是最好成绩


    /**
     * Each parameter is stored in the field of the same name without any check, so nulls and
     * out-of-range rates pass through unchanged.
     */
    public MemoryReportInfo(int questionId,double correctRate,String avgerageSpeed,int groupLevel,
                            boolean isLookAnswer,boolean isArticleExercise,boolean isRewardCoupon,
                            String answer,String originalContent,String htmlDiff,boolean isBestResult){
        this.questionId=questionId;
        this.correctRate=correctRate;
        this.avgerageSpeed=avgerageSpeed;
        this.groupLevel=groupLevel;
        this.isLookAnswer=isLookAnswer;
        this.isArticleExercise=isArticleExercise;
        this.isRewardCoupon=isRewardCoupon;
        this.answer=answer;
        this.originalContent=originalContent;
        this.htmlDiff=htmlDiff;
        this.isBestResult=isBestResult;
    }

}
