package com.alnoria.toefl.entity;

public class WriteDiscuss {
    private String content;
    private String created_at;
    private String id;
    private String standpoint;
    private UserInfo userInfo;

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStandpoint(String standpoint) {
        this.standpoint = standpoint;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
