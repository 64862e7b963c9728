/*
 * Commenter data with avatar, id and nickname; there are only setters, so nothing can be read back
 * through this class.
 */
package com.alnoria.toefl.entity;

public class Comment {
    private String avatar;
    private int id;
    private String nickname;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
