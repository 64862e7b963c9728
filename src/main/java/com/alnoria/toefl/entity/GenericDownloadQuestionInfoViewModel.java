/*
 * Adds mutable download flags and a percentage to the question view model, all starting false or
 * 0; the constructor accepts any GenericQuestionInfo.
 */
package com.alnoria.toefl.entity;

public class GenericDownloadQuestionInfoViewModel extends GenericQuestionInfoViewModel {

    public boolean downloading;

    public boolean fileDownloadCompleted;

    public boolean downloadSuccess;

    public int downloadPercentage;

    public GenericDownloadQuestionInfoViewModel(GenericQuestionInfo questionInfo) {
        super(questionInfo);
    }

}
