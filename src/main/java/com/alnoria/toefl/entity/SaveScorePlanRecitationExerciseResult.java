/*
 * Response wrapper whose result carries the next recitation question info.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class SaveScorePlanRecitationExerciseResult extends ApiResponse {
    public SaveScorePlanRecitationQuestionInfo result;
}
