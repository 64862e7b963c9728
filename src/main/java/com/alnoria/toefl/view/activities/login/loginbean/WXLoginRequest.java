/*
 * Five string profile fields, each written through its own setter; with no getters, the class
 * never reads them back, and each stays null until set.
 */
package com.alnoria.toefl.view.activities.login.loginbean;

public class WXLoginRequest {
    private String headimgurl;
    private String nickname;
    private String openid;
    private String sex;
    private String unionid;

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
