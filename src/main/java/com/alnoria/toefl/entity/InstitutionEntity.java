/*
 * Response whose result is a list of InstitutionDetailEntity; getResult returns null until
 * setResult stores a list.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.util.List;

public class InstitutionEntity extends ApiResponse {
    private List<InstitutionDetailEntity> result;

    /**
     * Explicit no-argument constructor; it leaves result unset.
     */
    public InstitutionEntity() {
    }

    public List<InstitutionDetailEntity> getResult() {
        return result;
    }

    public void setResult(List<InstitutionDetailEntity> result) {
        this.result = result;
    }
}
