/*
 * Response wrapper whose result carries the speaking submission result.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class SaveScoreSpeakSubmitResponse extends ApiResponse {
    public SaveScoreSpeakSubmitResult result;
}
