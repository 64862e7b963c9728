/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.push.FBMessage), which no registry serves:
 * a feedback push, whose custom part is the reply's JSON.
 */
package com.umeng.fb.push;

public class FBMessage {

    public String custom;

    public FBMessage(String custom) {
        this.custom = custom;
    }
}
