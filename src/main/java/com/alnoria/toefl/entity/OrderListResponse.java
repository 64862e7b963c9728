/*
 * Response type that adds a list of OrderResult entries, under result, to ApiResponse's fields.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.io.Serializable;
import java.util.List;

public class OrderListResponse  extends ApiResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<OrderResult> result;
}
