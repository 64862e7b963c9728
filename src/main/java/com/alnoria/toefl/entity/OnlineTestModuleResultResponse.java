/*
 * Response envelope whose result carries an OnlineTestSubmitResult for the modules.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

/**
 * @desc 获得每个模块的结果的响应
 */

public class OnlineTestModuleResultResponse extends ApiResponse {
    public OnlineTestSubmitResult result;
}
