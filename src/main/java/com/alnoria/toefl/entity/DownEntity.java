/*
 * Pairs a string key with an int status, both readable and settable; key defaults to null and
 * status to 0.
 */
package com.alnoria.toefl.entity;

public class DownEntity {
    private String key;
    private int status;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
