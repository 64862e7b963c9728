/*
 * API response listing CompletionQuestionInfo entries under the tpo_writing_questions key.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.util.List;

public class CompletionQuestionListResponse extends ApiResponse {
    public List<CompletionQuestionInfo> tpo_writing_questions;
}
