/*
 * Serializable record for one entry in the word list held by ListenVocalListEntity. It holds a
 * subject and four options A to D, each with word and sentence audio, plus sentences in two
 * languages, the expected answer and the student's answer. Getters and setters store and return
 * values unchanged, so nothing here ties answer to correctWord or right_answers. rightorWrong is
 * the only field given a start value.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

public class ListenVocabulEntity implements Serializable{
    private String subject;
    private String word_subject_audio;

    private String sentence_subject_audio;

    private int id;

    /**
     * titleNumber is separate from both id and sequence_number, and each one is set on its own.
     */
    private int titleNumber;

    /**
     * Starts at 1 rather than 0, so an entry never passed to setRightorWrong reads as 1.
     */
    private int rightorWrong = 1;

    /**
     * type is a free int; no set of allowed values is enforced here.
     */
    private int type;
    /**
     * This accessor comes before its chineseSentence field; Java resolves fields regardless of
     * where they are declared.
     */
    public String getChineseSentence() {
        return chineseSentence;
    }

    public void setChineseSentence(String chineseSentence) {
        this.chineseSentence = chineseSentence;
    }

    private String chineseSentence;     //中文句子
    private String englishSentence;    //英文句子

    /**
     * correctWord and right_answers are separate fields, and setting one does not update the
     * other.
     */
    private String correctWord;       //正确答案

    private String answer;      //学生的答案

    /**
     * The four option texts line up with word_x_audio and sentence_x_audio below by letter in
     * their names only; no code links them.
     */
    private String a_option;
    private String b_option;
    private String c_option;
    private String d_option;

    private String word_a_audio;
    private String word_b_audio;
    private String word_c_audio;
    private String word_d_audio;

    private String sentence_a_audio;
    private String sentence_b_audio;
    private String sentence_c_audio;
    private String sentence_d_audio;
    /**
     * Held as a single string and never parsed or compared in this class.
     */
    private String right_answers;

    /**
     * groupId links the entry to a group by number only; no group object is held.
     */
    private int groupId;

    /**
     * Stored as a string, not an int: compared as strings, "10" sorts before "9", so parse the
     * value before ordering by it.
     */
    private String sequence_number;
    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getTitleNumber() {
        return titleNumber;
    }

    public void setTitleNumber(int titleNumber) {
        this.titleNumber = titleNumber;
    }

    /**
     * Returns 1 for a fresh entry because of the field's start value.
     */
    public int getRightorWrong() {
        return rightorWrong;
    }

    /**
     * Accepts any int; no check limits it to two values.
     */
    public void setRightorWrong(int rightorWrong) {
        this.rightorWrong = rightorWrong;
    }

    /**
     * setId sits apart from getId but writes the same field.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getWord_subject_audio() {
        return word_subject_audio;
    }

    public void setWord_subject_audio(String word_subject_audio) {
        this.word_subject_audio = word_subject_audio;
    }

    public String getSentence_subject_audio() {
        return sentence_subject_audio;
    }

    public void setSentence_subject_audio(String sentence_subject_audio) {
        this.sentence_subject_audio = sentence_subject_audio;
    }

    public String getRight_answers() {
        return right_answers;
    }

    public void setRight_answers(String right_answers) {
        this.right_answers = right_answers;
    }

    public String getA_option() {
        return a_option;
    }

    public void setA_option(String a_option) {
        this.a_option = a_option;
    }

    public String getB_option() {
        return b_option;
    }

    public void setB_option(String b_option) {
        this.b_option = b_option;
    }

    public String getC_option() {
        return c_option;
    }

    public void setC_option(String c_option) {
        this.c_option = c_option;
    }

    public String getD_option() {
        return d_option;
    }

    public void setD_option(String d_option) {
        this.d_option = d_option;
    }

    public String getWord_a_audio() {
        return word_a_audio;
    }

    public void setWord_a_audio(String word_a_audio) {
        this.word_a_audio = word_a_audio;
    }

    public String getWord_b_audio() {
        return word_b_audio;
    }

    public void setWord_b_audio(String word_b_audio) {
        this.word_b_audio = word_b_audio;
    }

    public String getWord_c_audio() {
        return word_c_audio;
    }

    public void setWord_c_audio(String word_c_audio) {
        this.word_c_audio = word_c_audio;
    }

    public String getWord_d_audio() {
        return word_d_audio;
    }

    public void setWord_d_audio(String word_d_audio) {
        this.word_d_audio = word_d_audio;
    }

    public String getSentence_a_audio() {
        return sentence_a_audio;
    }

    public void setSentence_a_audio(String sentence_a_audio) {
        this.sentence_a_audio = sentence_a_audio;
    }

    public String getSentence_b_audio() {
        return sentence_b_audio;
    }

    public void setSentence_b_audio(String sentence_b_audio) {
        this.sentence_b_audio = sentence_b_audio;
    }

    public String getSentence_c_audio() {
        return sentence_c_audio;
    }

    public void setSentence_c_audio(String sentence_c_audio) {
        this.sentence_c_audio = sentence_c_audio;
    }

    public String getSentence_d_audio() {
        return sentence_d_audio;
    }

    public void setSentence_d_audio(String sentence_d_audio) {
        this.sentence_d_audio = sentence_d_audio;
    }

    public String getEnglishSentence() {
        return englishSentence;
    }

    public void setEnglishSentence(String englishSentence) {
        this.englishSentence = englishSentence;
    }

    public String getCorrectWord() {
        return correctWord;
    }

    public void setCorrectWord(String correctWord) {
        this.correctWord = correctWord;
    }

    /**
     * Returns null until setAnswer is called, since the field has no start value.
     */
    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getSequence_number() {
        return sequence_number;
    }

    public void setSequence_number(String sequence_number) {
        this.sequence_number = sequence_number;
    }
}
