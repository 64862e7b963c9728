/*
 * Wraps one result object; with no setter, the field is filled only by reflection.
 */
package com.alnoria.toefl.entity;

public class BFVocabularyResultEntity {
    private BFVocabularyResultDetailEntity result;

    public BFVocabularyResultDetailEntity getResult() {
        return result;
    }
}
