/*
 * Retell question list for a test, with module, unit and total time; it does not extend
 * ApiResponse.
 */
package com.alnoria.toefl.entity;

import java.util.List;

/**
 * @desc 考试复述的问题列表
 */
public class OnlineTestRecitationQuestionResponse {
    public List<OnlineTestRecitationQuestionInfo> detailList;
    public String moduleName;
    public int moduleType;
    public int unitId;
    public int totalTime;
}
