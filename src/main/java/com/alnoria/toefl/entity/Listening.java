package com.alnoria.toefl.entity;

import java.util.List;

/**
 * Model of one listening item: choice interactions, Chinese and English text lists, one gap-match
 * interaction, response declarations, lists named leftList, p, picture, prompt, reHear and
 * sourceSrc, and a title. gapMatchInteraction, picture, reHear and title have setters but no
 * getters, so they cannot be read back through this class.
 */
public class Listening {
    /**
     * Setters store the given list and getters return the same list, so changes made through one
     * reference show up in this object.
     */
    private List<ChoiceInteraction> choiceInteractions;
    private List<String> cnTexts;
    private List<String> enTexts;
    /**
     * The only field that holds a single object rather than a list.
     */
    private GapMatchInteraction gapMatchInteraction;
    private List<String> leftList;
    private List<String> p;
    private List<String> picture;
    private List<String> prompt;
    private List<String> reHear;
    private List<ResponseDeclaration> responseDeclarations;
    private List<String> sourceSrc;
    private String title;

    public List<ChoiceInteraction> getChoiceInteractions() {
        return choiceInteractions;
    }

    public void setChoiceInteractions(List<ChoiceInteraction> choiceInteractions) {
        this.choiceInteractions = choiceInteractions;
    }

    public List<String> getCnTexts() {
        return cnTexts;
    }

    public void setCnTexts(List<String> cnTexts) {
        this.cnTexts = cnTexts;
    }

    public List<String> getEnTexts() {
        return enTexts;
    }

    public void setEnTexts(List<String> enTexts) {
        this.enTexts = enTexts;
    }

    public void setGapMatchInteraction(GapMatchInteraction gapMatchInteraction) {
        this.gapMatchInteraction = gapMatchInteraction;
    }

    public List<String> getLeftList() {
        return leftList;
    }

    public void setLeftList(List<String> leftList) {
        this.leftList = leftList;
    }

    public List<String> getP() {
        return p;
    }

    public void setP(List<String> p) {
        this.p = p;
    }

    public void setPicture(List<String> picture) {
        this.picture = picture;
    }

    public List<String> getPrompt() {
        return prompt;
    }

    public void setPrompt(List<String> prompt) {
        this.prompt = prompt;
    }

    public void setReHear(List<String> reHear) {
        this.reHear = reHear;
    }

    public List<ResponseDeclaration> getResponseDeclarations() {
        return responseDeclarations;
    }

    public void setResponseDeclarations(List<ResponseDeclaration> responseDeclarations) {
        this.responseDeclarations = responseDeclarations;
    }

    public List<String> getSourceSrc() {
        return sourceSrc;
    }

    public void setSourceSrc(List<String> sourceSrc) {
        this.sourceSrc = sourceSrc;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
