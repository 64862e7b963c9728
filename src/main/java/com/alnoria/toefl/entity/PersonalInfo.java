/*
 * Carries a member's profile: avatar, email, nickname, phone and user name, all kept as strings.
 */
package com.alnoria.toefl.entity;

/**
 * All five fields are private and have setters but no getters in this class.
 */
public class PersonalInfo {
    private String avatar;
    private String email;
    private String nickName;
    private String phone;
    private String userName;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
