/*
 * Public-field data for one recitation question, exposed through
 * GenericSpeakRecitationQuestionDetail by getters that return the raw fields unchanged.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class RecitationQuestionDetail implements GenericSpeakRecitationQuestionDetail {
    public int id;
    public long createdDate;
    public long updatedDate;
    public int sequenceNumber;
    public int publishStatus;
    public String version;
    public String audioUrl;
    public int exerciseAmount;
    public List<String> sectionList;
    /**
     * Only sectionList is returned through the interface, and nothing here keeps this string in
     * step with that list.
     */
    public String sections;
    public String content;

    @Override
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    @Override
    public String getAudioUrl() {
        return audioUrl;
    }

    @Override
    public int getExerciseAmount() {
        return exerciseAmount;
    }

    @Override
    public List<String> getSectionList() {
        return sectionList;
    }

    @Override
    public String getContent() {
        return content;
    }
}
