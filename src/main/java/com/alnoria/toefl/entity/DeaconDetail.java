/*
 * API response whose result is one DeaconContent.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class DeaconDetail extends ApiResponse {
    public DeaconContent result;
}
