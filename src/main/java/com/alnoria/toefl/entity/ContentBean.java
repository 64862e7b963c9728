/*
 * Pairs a title and a content string with a Fragment. content can be set but has no getter here,
 * and the fragment accessors keep the field's m prefix.
 */
package com.alnoria.toefl.entity;

import android.support.v4.app.Fragment;

public class ContentBean {
    private String content;
    private Fragment mFragment;
    private String title;

    public void setContent(String content) {
        this.content = content;
    }

    public Fragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
