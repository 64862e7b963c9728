/*
 * ApiResponse whose result is the list of recitation questions, one RecitationQuestionInfo each.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.util.List;

public class RecitationQuestionList extends ApiResponse {
    public List<RecitationQuestionInfo> result;
}
