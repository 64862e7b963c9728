/*
 * ApiResponse whose result field holds one SaveScoreCompletionSubmitResult.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class SaveScoreCompletionSubmitResponse extends ApiResponse {
    public SaveScoreCompletionSubmitResult result;
}
