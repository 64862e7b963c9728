/*
 * Read-only contract for a speaking recitation question's detail, giving its sections as a list of
 * strings.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public interface GenericSpeakRecitationQuestionDetail {

    int getSequenceNumber();

    List<String> getSectionList();

    String getAudioUrl();

    String getContent();

    int getExerciseAmount();

}
