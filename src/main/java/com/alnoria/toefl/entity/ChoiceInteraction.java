/*
 * Serializable description of a choice question. It holds a maximum choice count and a response
 * identifier as strings, plus lists of gap texts, simple choices and gDetail strings. Every field
 * is reached through a plain get/set pair.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.List;

public class ChoiceInteraction implements Serializable {
    /**
     * maxChoice is text, so a numeric limit such as "2" must be parsed before use.
     */
    private String maxChoice;
    private String responseIdentifier;
    private List<String> gapTexts;
    private List<String> simpleChoises;

    /**
     * The gDetail accessors sit above the field they use, which Java allows for fields in any
     * position.
     */
    public List<String> getgDetail() {
        return gDetail;
    }

    public void setgDetail(List<String> gDetail) {
        this.gDetail = gDetail;
    }

    private List<String> gDetail;


    public String getMaxChoice() {
        return maxChoice;
    }

    public void setMaxChoice(String maxChoice) {
        this.maxChoice = maxChoice;
    }

    public String getResponseIdentifier() {
        return responseIdentifier;
    }

    public void setResponseIdentifier(String responseIdentifier) {
        this.responseIdentifier = responseIdentifier;
    }

    /**
     * Lists are stored and returned by reference, not copied.
     */
    public List<String> getSimpleChoises() {
        return simpleChoises;
    }

    public void setSimpleChoises(List<String> simpleChoises) {
        this.simpleChoises = simpleChoises;
    }

    public List<String> getGapTexts() {
        return gapTexts;
    }

    public void setGapTexts(List<String> gapTexts) {
        this.gapTexts = gapTexts;
    }
}
