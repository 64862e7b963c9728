/*
 * Response wrapper whose result carries the next speaking question info.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class SaveScorePlanSpeakExerciseResult extends ApiResponse {
    public SaveScorePlanSpeakQuestionInfo result;
}
