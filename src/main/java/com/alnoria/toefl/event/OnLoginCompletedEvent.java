/*
 * Bundles the three onActivityResult arguments into one object, so a subscriber can check
 * requestCode and resultCode before it reads data, which may be null.
 */
package com.alnoria.toefl.event;

import android.content.Intent;

/**
 * 登录页返回的结果（onActivityResult 的参数），转发给订阅者
 */
public class OnLoginCompletedEvent {

    public int requestCode;
    public int resultCode;
    public Intent data;

    public OnLoginCompletedEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
