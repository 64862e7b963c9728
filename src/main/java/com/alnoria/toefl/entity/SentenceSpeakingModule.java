/*
 * Response wrapper holding the sentence speaking questions behind a private field with a getter
 * and setter.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.util.List;

public class SentenceSpeakingModule extends ApiResponse {
    private List<SentenceQuestion> result;

    public List<SentenceQuestion> getResult() {
        return result;
    }

    public void setResult(List<SentenceQuestion> result) {
        this.result = result;
    }
}
