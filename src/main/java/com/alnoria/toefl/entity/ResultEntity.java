/*
 * ApiResponse carrying one BaofenEntity result, with a plain getter and setter.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class ResultEntity extends ApiResponse {
	private BaofenEntity result;
	
	public BaofenEntity getResult() {
		return result;
	}
	public void setResult(BaofenEntity result) {
		this.result = result;
	}
}
