/*
 * A saved search keyword with a long date, a module string and a user id. It has plain getters and
 * setters with no checks, and SearchHistoryAdapter displays only the content.
 */
package com.alnoria.toefl.module.playback.model;

public class SearchHistory {
    private String content;
    private long date;
    private String module;
    private String userId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
