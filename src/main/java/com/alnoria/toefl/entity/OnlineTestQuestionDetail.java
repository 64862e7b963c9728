/*
 * Holds a speaking or reading self-check: its question list, module, unit, total time, progress id
 * and URL.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @desc 获取口语自检，与阅读自检的题目详情响应
 */

public class OnlineTestQuestionDetail implements GenericSpeakRecitationSubmitResult, Serializable{
    public List<OnlineTestQuestionInfo> detailList;
    public String moduleName;
    public int moduleType;
    public int unitId;
    public int totalTime;
    public int userProgressId;
    public String url;

    /**
     * Both overrides return a constant 0, so this type never reports a reward or an exercise
     * count.
     */
    @Override
    public int getIsRewardCoupon() {
        return 0;
    }

    @Override
    public int getExerciseAmount() {
        return 0;
    }
}
