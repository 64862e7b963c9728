/*
 * ApiResponse whose result field holds one SaveScoreCompletionResult.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class SaveScoreCompletionResultResponse extends ApiResponse {
    public SaveScoreCompletionResult result;
}
