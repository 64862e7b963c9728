/*
 * Response wrapper carrying a list of score plans.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.util.List;

/***************************************
 * info    存分类啊 计划列表
 ***************************************
 */

public class SaveScorePlanList extends ApiResponse {
    /**
     * Entries use the first plan form, which keeps percent as text.
     */
    public List<SaveScorePlanDetailInfo> result;
}
