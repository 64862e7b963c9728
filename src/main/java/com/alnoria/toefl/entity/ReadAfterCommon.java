package com.alnoria.toefl.entity;

/**
 * Holds a read-after/retell submit or result answer: the scored unit, message and status
 * (status 0 is success).
 */
public class ReadAfterCommon {
    private ReadAfterSubmitEntity result;
    private String message;
    private int status;

    public ReadAfterSubmitEntity getReadAfterSubmitEntity() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
