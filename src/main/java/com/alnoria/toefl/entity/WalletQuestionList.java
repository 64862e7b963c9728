/*
 * Response whose result is an array of WalletQuestion entries, which stays null when absent.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class WalletQuestionList extends ApiResponse {
    public WalletQuestion[] result;
}
