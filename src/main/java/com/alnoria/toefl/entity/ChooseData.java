/*
 * API response whose result is an array of Result entries, null until set.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class ChooseData extends ApiResponse {
    public Result[] result;
}
