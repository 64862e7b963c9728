/*
 * Holds a user record as strings: id, user id, nickname, avatar, phone, gender, grade, role, and
 * created and updated times. Every field has a setter, while only avatar, id and nickname can be
 * read back.
 */
package com.alnoria.toefl.entity;

public class User {
    private String avatar;
    /**
     * Timestamps are kept as strings, so ordering by them is textual unless they are parsed first.
     */
    private String created_at;
    private String gender;
    private String grade;
    /**
     * id and user_id are separate fields, so setting one leaves the other unchanged.
     */
    private String id;
    private String nickname;
    private String phone;
    private String role;
    private String updated_at;
    private String user_id;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
