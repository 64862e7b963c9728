/*
 * Request wrapper that holds one User for JSON registration bodies.
 */
package com.alnoria.toefl.view.activities.login.loginbean;

public class RegistJsonObject {
    public User user;
}
