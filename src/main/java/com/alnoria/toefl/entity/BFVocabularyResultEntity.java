package com.alnoria.toefl.entity;

public class BFVocabularyResultEntity {
    private String result;

    public String getResult() {
        return result;
    }
}
