/*
 * Detail of one question for GenericSpeakRecitationQuestionDetail. The interface getters return
 * sequence number, audio URL, exercise amount, section list and content straight from the public
 * fields, while id and publishStatus are plain fields only.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class DeaconContent implements GenericSpeakRecitationQuestionDetail {
    public int id;
    public int sequenceNumber;
    public String content;
    public String audioUrl;
    public int exerciseAmount;
    public int publishStatus;
    public List<String> sectionList;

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
        // Returns the stored list by reference; null if never set.
        return sectionList;
    }

    @Override
    public String getContent() {
        return content;
    }
}
