package com.alnoria.toefl.entity;

public class AddRecitationResultResponse {
    private String errorMessage;
    public AddRecitationResultInfo result;
    private boolean success;

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }
}
