/*
 * ApiResponse wrapping one RecitationResult in its result field.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class RecitationResultResponse extends ApiResponse {
    public RecitationResult result;
}
