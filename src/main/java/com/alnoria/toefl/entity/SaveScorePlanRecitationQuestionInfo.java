/*
 * Next recitation question and plan position returned by the server.
 */
package com.alnoria.toefl.entity;

public class SaveScorePlanRecitationQuestionInfo {
    public int startDate;
    public int completeStatus;  //1是今天的复述都做完了  2是没有
    public int nextModuleType;
    public int nextDateSeq;
    public int nextUnitId; // 下个问题的id 为0表示两篇文章都复述完, 可以提交
    public int nextUnitSeq;
    public int groupLevel;
    public int questionNumber;
    public String planTitle;
    public String url;
    public int userPlanId;
    public int questionId;
    /**
     * True when nextUnitId is 0 or negative, for example 0 after both passages are done. Any
     * positive id means more questions remain.
     */
    public boolean isLastQuestion() {
        return nextUnitId <= 0;
    }
}
