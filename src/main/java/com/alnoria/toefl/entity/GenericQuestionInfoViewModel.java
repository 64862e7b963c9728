/*
 * Holds one GenericQuestionInfo in a public field; the constructor stores null as given.
 */
package com.alnoria.toefl.entity;

public class GenericQuestionInfoViewModel {

    public GenericQuestionInfo questionInfo;

    public GenericQuestionInfoViewModel(GenericQuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
    }

}
