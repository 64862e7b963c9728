/*
 * Bare status and message pair for simple server replies.
 */
package com.alnoria.toefl.entity;

/***************************************
 * info    简单的回复结果
 ***************************************
 */

public class SimpleResult {
    public String message;
    public int status;
}
