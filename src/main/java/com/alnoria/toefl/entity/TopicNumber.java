/*
 * Wraps one comma-separated topic number string; nothing here parses it, so the receiver must
 * split it.
 */
package com.alnoria.toefl.entity;

/**
 * 点击跳转专项训练页面传递的entity
 */

public class TopicNumber {
    /**
     * 传递的话题编号，格式为：“1,2,3,4,5”
     */
    private String topic_number;

    public String getTopic_number() {
        return topic_number;
    }

    public void setTopic_number(String topic_number) {
        this.topic_number = topic_number;
    }
}
