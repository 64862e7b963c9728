/*
 * Outcome of a recitation answer, pointing at the next question and its audio.
 */
package com.alnoria.toefl.entity;

public class RecitationResult {

    public int nextQuestionId;
    public int nextGroupLevel;
    public int questionSeq;
    public String nextAudioUrl;

    public boolean isNextQuestionPass() {
        // True for a nextGroupLevel of 1 or more; 0 and -1 give false.
        return nextGroupLevel >= 1;
    }
}
