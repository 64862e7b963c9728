/*
 * Pairs a numeric status code with a message string, both exposed only through getters.
 */
package com.alnoria.toefl.module.home.model;

public class BookLiveCastResp {
    private String message;
    private int status;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
