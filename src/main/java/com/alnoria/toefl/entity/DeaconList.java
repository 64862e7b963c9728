/*
 * API response with a Deacon array; totalCount is reported separately from its length.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class DeaconList extends ApiResponse {

    public int totalCount;
    public Deacon[] result;
}
