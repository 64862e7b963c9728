/*
 * Mutable option of a vocabulary multiple-choice question, with a getter and a setter per field.
 */
package com.alnoria.toefl.module.exercise.vocabulary.model;

/**
 * 词汇选择题的一个选项：选项文字、选项字母（A/B/C/D），type 0 未判、1 正确、2 选错
 */
public class AnswersVocabulary {

    private String answer;
    private String answerOption;
    /**
     * The int default of 0 means a new option starts unjudged until setType is called.
     */
    private int type;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerOption() {
        return answerOption;
    }

    public void setAnswerOption(String answerOption) {
        this.answerOption = answerOption;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
