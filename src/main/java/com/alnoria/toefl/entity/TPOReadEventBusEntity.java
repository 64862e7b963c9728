/*
 * Carries one int status code, set by its only constructor, for updating page UI.
 */
package com.alnoria.toefl.entity;

/**
 * 此对象是专门为tpo阅读页面定义的对象，在fragment中 收听和录音可以通过此对象来更新UI
 */
public class TPOReadEventBusEntity {
    public int status;//1表示播放音频，2表示录音的时候,3表示播放录音,
    public TPOReadEventBusEntity(int status){
        this.status = status;
    }
}
