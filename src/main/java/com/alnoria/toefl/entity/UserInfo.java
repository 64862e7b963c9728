/*
 * Holds an avatar and a nickname. The avatar is set only, while the nickname has both a getter and
 * a setter.
 */
package com.alnoria.toefl.entity;

public class UserInfo {
    private String avatar;
    private String nickname;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
