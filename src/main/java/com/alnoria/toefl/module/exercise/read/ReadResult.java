/*
 * Wraps a reading exercise's per-question results in a nested ResultBean, so the whole graph can
 * be passed as one Serializable extra.
 */
package com.alnoria.toefl.module.exercise.read;

import com.alnoria.toefl.module.exercise.listeningcomprehension.QuestionResultsBean;

import java.io.Serializable;
import java.util.List;

/**
 * 阅读练习的结果，随 Intent（"result"）交给报告页。
 */
public class ReadResult implements Serializable {
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    /**
     * Every object reachable from ReadResult must be Serializable for that extra to work, so
     * ResultBean and QuestionResultsBean implement it.
     */
    public static class ResultBean implements Serializable {
        private List<QuestionResultsBean> questionResults;

        public List<QuestionResultsBean> getQuestionResults() { return questionResults; }
        public void setQuestionResults(List<QuestionResultsBean> questionResults) { this.questionResults = questionResults; }
    }
}
