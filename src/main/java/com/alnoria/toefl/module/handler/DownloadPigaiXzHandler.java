/*
 * Minimal download handler for module id 65, shaped like the handler for 22 but storing every
 * download, whatever its URL, in the folder created for Constant.ZHXZPG. It returns empty strings
 * for the module name and unlock message, and its save-score start opens nothing.
 */
package com.alnoria.toefl.module.handler;

import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.GenericQuestionInfo;
import com.alnoria.toefl.module.DownloadModuleHandler;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.view.global.Constant;

public class DownloadPigaiXzHandler extends DownloadModuleHandler {

    public DownloadPigaiXzHandler(ContextReference contextReference) {
        super(contextReference);
    }

    @Override
    public int getModuleId() {
        return 65;
    }

    @Override
    public String getModuleName() {
        return "";
    }

    @Override
    public void startSaveScoreExerciseOrReportActivity(int userPlanId, int dateSequence, GenericQuestionInfo questionInfo) {

    }

    @Override
    public String getFreeExerciseUnlockQuestionMessage() {
        return "";
    }

    @Override
    public String getDownloadFolderPath(String downloadUrl) {
        return FileOperate.createAudioFolder(Constant.ZHXZPG);
    }
}
