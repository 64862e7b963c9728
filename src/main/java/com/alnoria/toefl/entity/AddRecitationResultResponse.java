/*
 * Adds only the result field; status and message come from ApiResponse.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

/**
 * 背诵打卡结果（addRecitationResult.action）：status 0 成功，result 为本题等级与下一题。
 */
public class AddRecitationResultResponse extends ApiResponse {
    public AddRecitationResultInfo result;
}
