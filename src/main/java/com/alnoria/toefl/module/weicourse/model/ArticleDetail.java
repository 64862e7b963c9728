package com.alnoria.toefl.module.weicourse.model;

/**
 * 微课文章详情(GET /learning/microcourse/article/{articleid})
 */
public class ArticleDetail {
    private String id;
    private String title;
    private String content;
    private String updateTimeStr;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getUpdateTimeStr() { return updateTimeStr; }
}
