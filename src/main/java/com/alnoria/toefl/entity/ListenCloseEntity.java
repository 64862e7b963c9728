/*
 * Carries one int status, which the constructor sets but which stays publicly writable.
 */
package com.alnoria.toefl.entity;

public class ListenCloseEntity {
    public int status;

    public ListenCloseEntity(int status) {
        this.status = status;
    }
}
