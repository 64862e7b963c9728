/*
 * Extends the question detail with the grading outcome of a submission: completion status,
 * per-module results, wrong items and passages.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.List;

public class OnlineTestSubmitResult extends OnlineTestQuestionDetail implements Serializable{
    public int completeStatus;
    public List<OnlineTestModuleResult> moduleResult; // 模块的考试结果
    public String content; //再听写
    /**
     * Items are typed only as Object, so readers must cast or convert each one to suit the module.
     */
    public List<Object> resultMessages; // 未通过模块的错题，形状随模块而异
    public List<MemoryPassageInfo> sampleList;

    /**
     * True for PASS (1) and PASS_LAST_MODULE (2); NOT_PASS (-1) or any other value gives false.
     */
    public boolean isPass(){
        boolean isPassed = false;
        if(completeStatus == OnlineTestCompleteStatus.PASS || completeStatus == OnlineTestCompleteStatus.PASS_LAST_MODULE){
            isPassed = true;
        }
        return isPassed;
    }
}
