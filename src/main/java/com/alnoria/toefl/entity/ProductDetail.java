/*
 * Response type that adds a single ProductInfo, under result, to ApiResponse.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class ProductDetail extends ApiResponse {
    public ProductInfo result;
}
