package com.alnoria.toefl.entity;

public class AddRecitationResultResponse {
    private String errorMessage;
    public String result;
    private boolean success;

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }
}
