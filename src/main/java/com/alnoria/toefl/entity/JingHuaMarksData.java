package com.alnoria.toefl.entity;

public class JingHuaMarksData {
    private String audio_length;
    private String content;
    private String created_at;
    private String id;
    private String score;
    private User user;

    public void setAudio_length(String audio_length) {
        this.audio_length = audio_length;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
