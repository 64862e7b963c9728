/*
 * Response whose result is one WalletAuthInfo, which stays null when the body omits it.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class WalletAuthResponse extends ApiResponse {
    public WalletAuthInfo result;
}
