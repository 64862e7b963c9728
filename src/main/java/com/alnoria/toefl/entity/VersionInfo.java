/*
 * Describes a version with a download url, a numeric code and a name string, each with a getter
 * and setter.
 */
package com.alnoria.toefl.entity;

public class VersionInfo {
    private String downUrl;
    /**
     * Compare versions by this int rather than by verName, because as strings "1.10" sorts before
     * "1.9".
     */
    private int verCode;
    private String verName;

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }
}
