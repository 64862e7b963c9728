/*
 * Response wrapper whose result is a VocabularyResultDetail; since the field is private, it is
 * read and set only through the accessors.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

public class VocabularyResult extends ApiResponse {

    private VocabularyResultDetail result;

    public VocabularyResultDetail getResult() {
        return result;
    }

    public void setResult(VocabularyResultDetail result) {
        this.result = result;
    }
}
