/*
 * Holds one graded item of a listen-and-record question: the sentence in Chinese and English, the
 * learner's answer, a correctness flag, and its section and question position.
 */
package com.alnoria.toefl.entity;

/**
 * 听后记录（听后记录与复述二合一）题的结果bean
 */
public class OnlineReadafterResultEntity {

    /**
     * ch : 这本书很厚。
     * isCorrect : 0
     * en : The book is very thick.
     * answer : There was a book in front of Tom.
     */

    private String ch;
    /**
     * An int flag, 0 in the sample above, where the answer differs from en.
     */
    private int isCorrect;
    private String en;
    private String answer;
    /**
     * A string here, while OnlineTestResultMessage stores sectionNumber as an int, so moving
     * values between the two needs parsing.
     */
    private String sectionNumber;
    private int questionSeq;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public int getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }

    public int getQuestionSeq() {
        return questionSeq;
    }

    public void setQuestionSeq(int questionSeq) {
        this.questionSeq = questionSeq;
    }

    public String getSectionNumber() {
        return sectionNumber;
    }

    public void setSectionNumber(String sectionNumber) {
        this.sectionNumber = sectionNumber;
    }
}
