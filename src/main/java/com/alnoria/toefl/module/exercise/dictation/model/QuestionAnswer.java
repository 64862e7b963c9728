/*
 * Plain pair of strings, sample and stem, with getters and setters and no other logic.
 */
package com.alnoria.toefl.module.exercise.dictation.model;

public class QuestionAnswer {
    private String sample;
    private String stem;

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }
}
