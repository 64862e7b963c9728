/*
 * Minimal response shape carrying only a text message.
 */
package com.alnoria.toefl.module;

public class SimpleResponseEntity {

    public String message;

}
