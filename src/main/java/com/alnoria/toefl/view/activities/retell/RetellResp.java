/*
 * Response holder whose only field, result, is read through getResult and is null if never filled.
 */
package com.alnoria.toefl.view.activities.retell;

import com.alnoria.toefl.entity.ResultMessages;

import java.util.List;

/**
 * 跟读/复述题目列表（getOralQuestionList.action）：每句的英文、中文
 */
public class RetellResp {
    private List<ResultMessages> result;

    public List<ResultMessages> getResult() {
        return result;
    }
}
