/*
 * Response whose result is a single string, which stays null when the body carries none.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class UserWalletPhone extends ApiResponse {

    public String result;
}
