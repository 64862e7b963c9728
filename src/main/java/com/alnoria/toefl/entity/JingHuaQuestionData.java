package com.alnoria.toefl.entity;

/**
 * A question entry with analysis, content and id; only content can be read back, and unlike
 * JiJingQuestionData it has no sequence number.
 */
public class JingHuaQuestionData {
    private String analysis;
    private String content;
    private String id;

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }
}
