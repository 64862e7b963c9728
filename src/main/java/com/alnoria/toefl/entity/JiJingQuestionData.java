package com.alnoria.toefl.entity;

/**
 * A question entry with analysis, content, id and sequence_number, all Strings; only content has a
 * getter, and the other fields have setters only.
 */
public class JiJingQuestionData {
    private String analysis;
    private String content;
    private String id;
    private String sequence_number;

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

    public void setSequence_number(String sequence_number) {
        this.sequence_number = sequence_number;
    }
}
