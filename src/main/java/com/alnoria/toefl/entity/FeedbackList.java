/*
 * API response listing feedback entries as FeedBackDetail.ResultEntity; the list is stored and
 * returned by reference.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.util.List;

public class FeedbackList extends ApiResponse {
    private List<FeedBackDetail.ResultEntity> result;

    public List<FeedBackDetail.ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<FeedBackDetail.ResultEntity> result) {
        this.result = result;
    }
}
