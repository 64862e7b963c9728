/*
 * Read-only response holding one content string, null until filled.
 */
package com.alnoria.toefl.module.exercise.prestudy.model;

public class PreStudyResp {
    private String content;

    public String getContent() {
        return content;
    }
}
