/*
 * ApiResponse whose result holds one day's plan detail.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class SaveScoreDailyPlan extends ApiResponse {
    public SaveScoreDailyPlanDetailInfo result;
}
