/*
 * Holds one public chat message: its text, a rich form of the text, the sender's name and a time
 * value, each read and set through a getter and setter pair.
 */
package com.gensee.playerdemo;

/**
 * 一条公聊Public消息
 */
public class PublicChatMessage {
    private String text;
    private String rich;
    private String sendUserName;
    private long time;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getRich() { return rich; }
    public void setRich(String rich) { this.rich = rich; }
    public String getSendUserName() { return sendUserName; }
    public void setSendUserName(String sendUserName) { this.sendUserName = sendUserName; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
