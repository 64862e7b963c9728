/*
 * API response whose result payload is a single Bank.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class BankInfo extends ApiResponse {
    public Bank result;
}
