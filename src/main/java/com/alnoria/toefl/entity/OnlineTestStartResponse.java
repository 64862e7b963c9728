/*
 * Response to starting a test; result holds the module's question details.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

/**
 * @desc 开始考试的响应
 */
public class OnlineTestStartResponse extends ApiResponse {

    public OnlineTestQuestionDetail result;
}
