/*
 * ApiResponse whose result field carries one RecitationQuestionDetail.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class RecitationQuestionDetailResponse extends ApiResponse {
    public RecitationQuestionDetail result;
}
