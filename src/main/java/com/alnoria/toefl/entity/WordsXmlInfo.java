/*
 * Write-only holder that pairs an integer id with a string of content; it has setters and no
 * getters.
 */
package com.alnoria.toefl.entity;

public class WordsXmlInfo {
    private String content;
    private int id;

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }
}
