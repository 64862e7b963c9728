/*
 * Response body for a free speaking exercise submit, carrying the submit outcome in the public
 * result field.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class FreeExerciseSpeakSubmitResponse extends ApiResponse {
    public FreeExerciseSpeakSubmitResult result;
}
