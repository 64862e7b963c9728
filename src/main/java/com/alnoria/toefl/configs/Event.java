/*
 * Events are built only through the createRequestEvent factories. Each shorter overload passes a
 * null name and then a position of -1 to the three-argument form. success, code and data stay at
 * their defaults (false, 0 and null) until they are set after the request.
 */
package com.alnoria.toefl.configs;

/**
 * 通过 EventBus 发送的请求事件：type 标明是哪个请求，name 是发起者的 tag，
 * position 是发起请求的条目位置；请求结束后填入 success、code（HTTP 状态码）和 data。
 */
public class Event {
    private int type;
    private String name;
    private int position;
    private boolean success;
    private int code;
    /**
     * Public with no accessor; the factories leave it null.
     */
    public Object data;

    public static Event createRequestEvent(int type) {
        return createRequestEvent(type, null);
    }

    public static Event createRequestEvent(int type, String name) {
        // A position of -1 marks an event that is not tied to any list item.
        return createRequestEvent(type, name, -1);
    }

    public static Event createRequestEvent(int type, String name, int position) {
        Event event = new Event();
        event.type = type;
        event.name = name;
        event.position = position;
        return event;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
