/*
 * Response wrapper whose result field carries one memory question detail.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class SaveScoreMemoryQuestionDetailResponse extends ApiResponse {
    public SaveScoreMemoryQuestionDetail result;
}
