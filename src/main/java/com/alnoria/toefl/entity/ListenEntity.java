/*
 * Links an audio path to an ImageView and an int status, so one object holds both the sound's
 * location and the view tied to it; status defaults to 0.
 */
package com.alnoria.toefl.entity;

import android.widget.ImageView;

public class ListenEntity {
    private String audioPath;
    private ImageView iv;
    private int status;

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public ImageView getIv() {
        return iv;
    }

    public void setIv(ImageView iv) {
        this.iv = iv;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
