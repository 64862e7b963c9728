package com.alnoria.toefl.entity;

/**
 * One marked entry: audio length, content, creation time, id and score as Strings, plus the User
 * it belongs to. id can be set but has no getter. score and audio_length are Strings, so callers
 * must parse them before doing any arithmetic.
 */
public class JiJingMarksData {
    private String audio_length;
    private String content;
    private String created_at;
    private String id;
    private String score;
    private User user;

    public String getAudio_length() {
        return audio_length;
    }

    public void setAudio_length(String audio_length) {
        this.audio_length = audio_length;
    }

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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
