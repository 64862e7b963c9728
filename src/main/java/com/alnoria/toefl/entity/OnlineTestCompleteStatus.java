/*
 * Completion codes for a test; PASS and PASS_LAST_MODULE both count as passing in
 * OnlineTestSubmitResult.isPass.
 */
package com.alnoria.toefl.entity;

/**
 * 完成状态
 */

public class OnlineTestCompleteStatus {
    public static final int PASS = 1;   //通过考试
    public static final int NOT_PASS = -1; //没有通过
    public static final int PASS_LAST_MODULE = 2; //通过当前完成的最后一个模块
}
