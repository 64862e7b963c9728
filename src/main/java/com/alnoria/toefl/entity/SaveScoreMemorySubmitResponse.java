/*
 * Response wrapper whose result field carries the memory submission result.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class SaveScoreMemorySubmitResponse extends ApiResponse {
    public SaveScoreMemorySubmitResult result;
}
