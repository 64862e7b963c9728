/*
 * Response wrapper whose result carries the speaking questions.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class SpeakingQuestionModule extends ApiResponse {
    public SpeakingQuestions result;
}
