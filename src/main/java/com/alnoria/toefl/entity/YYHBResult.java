/*
 * Response wrapper whose private result, a YYHBResultDetail, is read and replaced only through its
 * accessors.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class YYHBResult extends ApiResponse {

    private YYHBResultDetail result;

    public YYHBResultDetail getResult() {
        return result;
    }

    public void setResult(YYHBResultDetail result) {
        this.result = result;
    }
}
