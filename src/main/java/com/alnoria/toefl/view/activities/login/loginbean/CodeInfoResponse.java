/*
 * Response holder with one public int status, which is 0 until assigned.
 */
package com.alnoria.toefl.view.activities.login.loginbean;

public class CodeInfoResponse {
    public int status;
}
