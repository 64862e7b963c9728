/*
 * Response wrapper whose result carries the recitation submission result.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class SaveScoreRecitationSubmitResponse extends ApiResponse {
    public SaveScoreRecitationSubmitResult result;
}
