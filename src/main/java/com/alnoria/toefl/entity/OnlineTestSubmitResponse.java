/*
 * Response to submitting a test; result holds the grading outcome.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

/**
 * @desc 记忆部分考试提交的响应
 */

public class OnlineTestSubmitResponse extends ApiResponse{

    public OnlineTestSubmitResult result;
}
