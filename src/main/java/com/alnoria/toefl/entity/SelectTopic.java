/*
 * Holds a topic's title, prompt and list of SimpleChoice options, each set through a setter with
 * no getter in this class.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class SelectTopic {
    private List<SimpleChoice> choices;
    private String prompt;
    private String title;

    public void setChoices(List<SimpleChoice> choices) {
        this.choices = choices;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
