/*
 * Response wrapper carrying a list of score plans in the V2 form.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.util.List;

/***************************************
 * info    存分类啊 计划列表
 ***************************************
 */

public class SaveScorePlanListV2 extends ApiResponse {
    /**
     * Entries carry the lock flag and lock message fields.
     */
    public List<SaveScorePlanDetailInfoV2> result;
}
