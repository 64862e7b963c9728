package com.alnoria.toefl.entity;

/**
 * Holds a submit result, message and status. With no accessors, the fields are reached only
 * through reflection.
 */
public class ReadAfterResult {
    private ReadAfterSubmitEntity result;
    private String message;
    private int status;
}
