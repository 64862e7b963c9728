package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

/**
 * @desc 语法词法考试的批改结果
 */
public class OnlineTestGrammarSubmitResponse extends ApiResponse{
}
