/*
 * Plain holder pairing an image URI string with an integer status, read and written only through
 * its getters and setters.
 */
package com.alnoria.toefl.module.forum.model;

public class UploadImage{

    private String imgUri;
    private int status;

    public String getImgUri() {
        return imgUri;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
