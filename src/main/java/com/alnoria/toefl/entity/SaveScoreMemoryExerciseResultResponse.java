/*
 * Response wrapper whose result field carries the memory exercise result.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class SaveScoreMemoryExerciseResultResponse extends ApiResponse {
    public SaveScoreMemoryExerciseResult result;
}
