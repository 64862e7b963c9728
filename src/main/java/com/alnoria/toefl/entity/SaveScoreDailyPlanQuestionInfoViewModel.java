/*
 * Wraps a daily-plan question with flags that track download and unzip progress.
 */
package com.alnoria.toefl.entity;

public class SaveScoreDailyPlanQuestionInfoViewModel {
    public SaveScoreDailyPlanQuestionInfo questionInfo;
    public boolean moduleRequireDownloadFile;
    public boolean unzipFileSuccess;
    public boolean downloading;
    public boolean downloadSuccess;
    public int downloadPercentage;
    public boolean fileDownloadCompleted;
    public boolean unzippingFile;

    /**
     * Sets only the question and whether its module needs a file; the progress flags start false
     * and the percentage starts at 0 until a caller updates them.
     */
    public SaveScoreDailyPlanQuestionInfoViewModel(SaveScoreDailyPlanQuestionInfo questionInfo, boolean moduleRequireDownloadFile) {
        this.questionInfo = questionInfo;
        this.moduleRequireDownloadFile = moduleRequireDownloadFile;
    }
}
