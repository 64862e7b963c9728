/*
 * Response wrapper whose result is the list of plan history entries.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.util.List;

public class SaveScorePlanHistory extends ApiResponse {
    public List<SaveScorePlanHistoryDetailInfo> result;
}
