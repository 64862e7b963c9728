/*
 * Next speaking question and plan position from the server, including the count of questions
 * passed.
 */
package com.alnoria.toefl.entity;

public class SaveScorePlanSpeakQuestionInfo {
    public int completeStatus;  //1是全部都做完了  2是没有
    public int startDate;
    public int nextModuleType;
    public int nextDateSeq;
    public int nextUnitId;
    public int exerciseAmount;    //   做了几题口语（这里只显示顺利通过的题目个数）
    public int nextUnitSeq;  // 下个单元第几次口语
    public int groupLevel;  //一三五进阶一组
    public String planTitle;
    public String url;
    public int userPlanId;
    public int questionId; //要做的题目id
    public int questionNumber; //要做的题目文件名
    /**
     * True when nextUnitId is 0 or below; a positive id means another question follows.
     */
    public boolean isLastQuestion() {
        return nextUnitId <= 0;
    }

}
