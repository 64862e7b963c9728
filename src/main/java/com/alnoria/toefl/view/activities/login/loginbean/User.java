/*
 * Plain user fields for registration: captcha, open_id, password, origin.
 */
package com.alnoria.toefl.view.activities.login.loginbean;

public class User {
    public String captcha;
    public String open_id;
    public String password;
    public String origin;
}
