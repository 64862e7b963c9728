/*
 * Carries one boolean flag, set at construction but left public and mutable.
 */
package com.alnoria.toefl.entity;

public class ConsultEntity {
    public boolean flag;

    public ConsultEntity(boolean flag) {
        this.flag = flag;
    }
}
