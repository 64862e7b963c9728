/*
 * Read-only response carrying one user URL string for sharing.
 */
package com.alnoria.toefl.module.exercise.vocabulary.model;

public class ShareResp {
    private String userUrl;

    public String getUserUrl() {
        return userUrl;
    }
}
