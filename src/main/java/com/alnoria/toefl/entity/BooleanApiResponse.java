/*
 * API response whose result is a single boolean, false until set.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class BooleanApiResponse extends ApiResponse {
    public boolean result;
}
