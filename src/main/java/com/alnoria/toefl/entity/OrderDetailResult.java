/*
 * Serializable response envelope whose result field holds an OrderResult.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.io.Serializable;

/**
 * @desc 订单信息
 * 订单结果
 */
public class OrderDetailResult extends ApiResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public OrderResult result;
}
