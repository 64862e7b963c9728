/*
 * Plain data holder for one private chat message: text, rich, the sender's name and id, and a time
 * value. Each field has a getter and a setter that do no checks.
 */
package com.gensee.playerdemo;

/**
 * 一条Private私聊消息
 */
public class PrivateChatMessage {
    private String text;
    private String rich;
    private String sendUserName;
    private long time;

    private long sendUserId;

    public long getSendUserId() { return sendUserId; }
    public void setSendUserId(long sendUserId) { this.sendUserId = sendUserId; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getRich() { return rich; }
    public void setRich(String rich) { this.rich = rich; }
    public String getSendUserName() { return sendUserName; }
    public void setSendUserName(String sendUserName) { this.sendUserName = sendUserName; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
