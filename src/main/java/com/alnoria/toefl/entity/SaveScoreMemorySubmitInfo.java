/*
 * Submission payload for one memory exercise; isLookAnswer defaults to 2, meaning the answer was
 * not viewed.
 */
package com.alnoria.toefl.entity;

public class SaveScoreMemorySubmitInfo {
    public int userPlanId;
    public int questionId;
    public int dateSeq; // 第几次复述
    public int spendTime; // 完成复述的时间(秒)
    public String answer; // 用户存的答案字符串
    public double rate;
    public int isLookAnswer = 2;//1  查看了答案 2  未查看答案
}
