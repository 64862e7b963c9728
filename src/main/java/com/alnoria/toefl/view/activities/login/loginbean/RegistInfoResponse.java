/*
 * Response holder with a public message and a UserEntity result, also returned by getResult.
 */
package com.alnoria.toefl.view.activities.login.loginbean;

public class RegistInfoResponse {
    public String message;
    public UserEntity result;

    public UserEntity getResult() {
        return result;
    }
}
