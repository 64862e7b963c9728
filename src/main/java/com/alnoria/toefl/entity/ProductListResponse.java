/*
 * Response type that adds a list of ProductInfo entries to ApiResponse.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.util.List;

public class ProductListResponse extends ApiResponse {
    public List<ProductInfo> result;
}
