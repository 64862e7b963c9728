/*
 * Holds one discussion entry: its text, a creation time kept as a string, a standpoint string, a
 * string id and the posting user's UserInfo. Every field except id has a getter, so the id can be
 * stored here but cannot be read back through this class.
 */
package com.alnoria.toefl.entity;

public class WriteDiscuss {
    private String content;
    /**
     * Kept as the raw string it was given; this class never parses it into a time value.
     */
    private String created_at;
    private String id;
    private String standpoint;
    private UserInfo userInfo;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStandpoint() {
        return standpoint;
    }

    public void setStandpoint(String standpoint) {
        this.standpoint = standpoint;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
