/*
 * Serializable API response holding one Result, where ChooseData holds an array.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.io.Serializable;

public class ChooseDataKQ extends ApiResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public Result result;

}
