/*
 * Holds one choice's content, fixed marker and identifier, all three kept as strings and set only
 * through setters.
 */
package com.alnoria.toefl.entity;

public class SimpleChoice {
    private String content;
    private String fixed;
    private String identifier;

    public void setContent(String content) {
        this.content = content;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
