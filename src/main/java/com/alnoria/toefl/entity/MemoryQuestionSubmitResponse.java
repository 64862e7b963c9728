/*
 * Reply to a memory answer submission, giving the score level, the average speed and a study-card
 * reward flag.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

/**
 * @desc 提交过目不忘的转换分数
 */
public class MemoryQuestionSubmitResponse extends ApiResponse {
    public Integer group_level;
    public String avg_speed;
    public boolean is_reward_coupon;//是否奖励了学习卡
}
