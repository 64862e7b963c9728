/*
 * Holds one user's account data under snake_case field names: tokens, profile, contact details,
 * role, and the weixin_* profile fields. Most fields have only a getter, so this class never
 * changes them after they are filled. Only password, token and username have setters; password and
 * token have no getter, so values written there cannot be read back through this class.
 */
package com.alnoria.toefl.view.activities.login.loginbean;

public class UserEntity {
    private String access_token;
    private String avatar;
    private String email;
    /**
     * Both int flags are 0 until assigned, and nothing in this class gives their other values a
     * meaning.
     */
    private int fast_login_tip;
    private int first_app_login;
    private String gender;
    /**
     * 0 when the id was never set.
     */
    private int id;
    private String nickname;
    /**
     * Write-only through setPassword; no getter exists.
     */
    private String password;
    private String phone;
    private String refresh_token;
    private String role;
    private String ticket;
    /**
     * Write-only through setToken; the access and refresh tokens are separate fields with their
     * own getters.
     */
    private String token;
    private String username;
    private String weixin_headimgurl;
    private String weixin_nickname;
    private String weixin_openid;
    private String weixin_sex;
    private String weixin_unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public int getFast_login_tip() {
        return fast_login_tip;
    }

    public int getFirst_app_login() {
        return first_app_login;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getRole() {
        return role;
    }

    public String getTicket() {
        return ticket;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWeixin_headimgurl() {
        return weixin_headimgurl;
    }

    public String getWeixin_nickname() {
        return weixin_nickname;
    }

    public String getWeixin_openid() {
        return weixin_openid;
    }

    public String getWeixin_sex() {
        return weixin_sex;
    }

    public String getWeixin_unionid() {
        return weixin_unionid;
    }
}
