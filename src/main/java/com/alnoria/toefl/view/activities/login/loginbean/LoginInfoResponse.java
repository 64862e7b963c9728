/*
 * Response holder for login: a message string and the user entity.
 */
package com.alnoria.toefl.view.activities.login.loginbean;

public class LoginInfoResponse {
    public String message;
    public  UserEntity result;
}
