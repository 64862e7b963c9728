/*
 * Holds a single prompt string, which is written only through its setter.
 */
package com.alnoria.toefl.entity;

public class P {
    private String prompt;

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
