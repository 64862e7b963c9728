/*
 * Holds one word result for submission: the question id and its sequence number, which Gson writes
 * under the name sequenceNumber, while questionId keeps its field name.
 */
package com.alnoria.toefl.view.activities.words;

import com.google.gson.annotations.SerializedName;

public class WordSubmitInfo {

    /**
     * 题目id
     */
    private int questionId;
    /**
     * 题序
     */
    @SerializedName("sequenceNumber")
    private int questionSeq;


    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getQuestionSeq() {
        return questionSeq;
    }

    public void setQuestionSeq(int questionSeq) {
        this.questionSeq = questionSeq;
    }
}
