/*
 * Read-only result of the article-detail request; content is HTML that ArticleActivity renders
 * with Html.fromHtml, and audios is an ArrayList so it can go into an Intent whole.
 */
package com.alnoria.toefl.module.weicourse.model;

import java.util.ArrayList;

/**
 * 微课文章详情(GET /learning/microcourse/article/{articleid})
 */
public class ArticleDetail {
    private String id;
    private String title;
    private String content;
    private String updateTimeStr;
    /** 文章的音频,由音频页(MicroCourseAudioActivity)在后台播放 */
    private ArrayList<Course.Audio> audios;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getUpdateTimeStr() { return updateTimeStr; }
    public ArrayList<Course.Audio> getAudios() { return audios; }
}
