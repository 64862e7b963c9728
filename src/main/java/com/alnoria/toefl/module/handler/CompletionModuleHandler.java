/*
 * Handles the download-based question module with id 64. It fetches the question list from
 * CompletionServiceContract with the user's token, passes it to a listener as generic question
 * info, and opens an exercise or report screen depending on whether the question already has a
 * result. Free-exercise questions and save-score plan questions go to different activities and
 * carry different Intent extras, built by the static start helpers. Downloaded files are kept in
 * one shared folder, and a question counts as downloaded once its unzip folder holds 1.xml.
 */
package com.alnoria.toefl.module.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.CompletionServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.baofen.write.completion.TiankongDetailActivity;
import com.alnoria.toefl.baofen.write.completion.TiankongReportActivity;
import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.CompletionQuestionInfo;
import com.alnoria.toefl.entity.CompletionQuestionListResponse;
import com.alnoria.toefl.entity.GenericQuestionInfo;
import com.alnoria.toefl.entity.SaveScoreCompletionReportInfo;
import com.alnoria.toefl.event.OnQuestionListLoadCompletedListener;
import com.alnoria.toefl.module.DownloadModuleHandler;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.view.activities.completion.CompletionExerciseActivity;
import com.alnoria.toefl.view.activities.tpo.write.TiankongResult;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CompletionModuleHandler extends DownloadModuleHandler {

    /**
     * Marker file name: a question's download is treated as complete only when this file exists in
     * its unzip folder, so an archive unzipped without it counts as not downloaded.
     */
    public static final String QUESTION_INFO_XML_FILE_NAME = "1.xml";

    public CompletionModuleHandler(ContextReference contextReference) {
        super(contextReference);
    }

    @Override
    public int getModuleId() {
        return 64;
    }

    @Override
    public String getModuleName() {
        return "综合填空";
    }

    @Override
    public void loadQuestionList(final OnQuestionListLoadCompletedListener listener) {

        CompletionServiceContract contract =
                ServiceApi.getInstance().getServiceContract(CompletionServiceContract.class);
        // Reads the token from the global userInfo, so userInfo must be non-null before this is
        // called; the Retrofit callback then answers the listener asynchronously with either
        // success or failure.
        contract.getQuestionList(GloableParameters.userInfo.getToken(), new Callback<CompletionQuestionListResponse>() {
            @Override
            public void success(CompletionQuestionListResponse questionList, Response response) {
                // An HTTP success can still carry a server-side failure flag, so the body's own
                // isSuccess decides, and its error message goes to the listener.
                if (!questionList.isSuccess()) {
                    listener.onFailure(questionList.getErrorMessage());
                } else {
                    // Copied element by element because a List of CompletionQuestionInfo cannot be
                    // passed where a List of GenericQuestionInfo is expected.
                    List<GenericQuestionInfo> result = new ArrayList<>();
                    for (CompletionQuestionInfo questionInfo : questionList.tpo_writing_questions) {
                        result.add(questionInfo);
                    }

                    listener.onSuccess(result);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Network and HTTP errors arrive here instead and are turned into a readable
                // message.
                listener.onFailure(ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError));
            }
        });
    }

    @Override
    public String getFreeExerciseUnlockQuestionMessage() {
        return getContext().getString(R.string.msg_locked_completion_question);
    }

    @Override
    public void startExerciseOrReportActivity(GenericQuestionInfo questionInfo) {
        // A question with no saved result opens the exercise screen; one with a result opens the
        // report through the short overload, which sends no local result and zero day and exercise
        // ids.
        if (!questionInfo.hasExerciseResult()) {
            startFreeExerciseCompletionExerciseActivity(getContext(),
                    questionInfo.getQuestionName(),
                    questionInfo.getDownloadUrl(),
                    questionInfo.getUnitSequence());
        } else {
            startFreeExerciseCompletionReportActivity(getContext(),
                    questionInfo.getQuestionName(),
                    questionInfo.getDownloadUrl(),
                    questionInfo.getUnitSequence());
        }
    }

    @Override
    public void startSaveScoreExerciseOrReportActivity(int userPlanId, int dateSequence, GenericQuestionInfo questionInfo) {
        if (!questionInfo.hasExerciseResult()) {
            // The plan path passes the question's content as the screen title and gives the report
            // no download URL at all.
            startCompletionExerciseActivity(getContext(), userPlanId, dateSequence, questionInfo.getId(),
                    questionInfo.getUnitSequence(),
                    questionInfo.getContent(), questionInfo.getDownloadUrl());
        } else {
            startCompletionReportActivity(getContext(), userPlanId, dateSequence, questionInfo.getId(),
                    questionInfo.getUnitSequence());
        }
    }

    @Override
    public String getDownloadFolderPath(String downloadUrl) {
        // The URL is not used: every question of this module shares the folder created for
        // Constant.TPOWRITE.
        return FileOperate.createAudioFolder(Constant.TPOWRITE);
    }

    @Override
    public boolean isFileDownloadCompleted(String downloadUrl) {
        // Checks the base class's unzip target for this URL rather than the download folder above.
        String folderPath = getUnzipTargetFolderPath(downloadUrl);
        File xmlFile = new File(folderPath + File.separator + QUESTION_INFO_XML_FILE_NAME);
        return xmlFile.exists();
    }

    public static void startCompletionExerciseActivity(Context context, int userPlanId, int dateSequence,
                                                       int questionId, int unitSeq, String title,
                                                       String downloadFileUrl) {
        // The receiving screen can only find these values under exactly these key strings,
        // including SEQUENCENUM and TITILENUM, so they must stay unchanged.
        Intent intent = new Intent(context, TiankongDetailActivity.class);
        intent.putExtra("arg_user_plan_id", userPlanId);
        intent.putExtra("arg_date_sequence", dateSequence);
        intent.putExtra("arg_question_id", questionId);
        intent.putExtra("SEQUENCENUM", unitSeq);
        intent.putExtra("TITILENUM", title);
        intent.putExtra("arg_download_url", downloadFileUrl);
        context.startActivity(intent);
    }

    public static void startCompletionReportActivity(Context context, int userPlanId, int dateSequence,
                                                     int questionId, int unitSeq) {
        // Passing null leaves out the evaluation extra, so the report screen gets only ids.
        startCompletionReportActivity(context, userPlanId, dateSequence, questionId, unitSeq, null);
    }

    public static void startCompletionReportActivity(Context context, int userPlanId, int dateSequence,
                                                     int questionId, int unitSeq, SaveScoreCompletionReportInfo result) {
        Intent intent = new Intent(context, TiankongReportActivity.class);
        intent.putExtra("arg_user_plan_id", userPlanId);
        intent.putExtra("arg_date_sequence", dateSequence);
        intent.putExtra("arg_question_id", questionId);
        intent.putExtra("arg_sequence_number", unitSeq);
        // The result travels as a Gson JSON string, so the reader must parse it back into
        // SaveScoreCompletionReportInfo.
        if (result != null) {
            intent.putExtra("arg_evaluation_result", new Gson().toJson(result));
        }
        context.startActivity(intent);
    }

    public static void startFreeExerciseCompletionExerciseActivity(Context context, String title,
                                                                   String downloadFileUrl, int questionSequenceNumber) {
        // Unlike the report helpers, the URL is trimmed here, so a null downloadFileUrl throws
        // NullPointerException.
        Intent intent = new Intent(context, CompletionExerciseActivity.class);
        intent.putExtra("arg_question_sequence_number", questionSequenceNumber);
        intent.putExtra("arg_title", title);

        //去除下载地址两端的空格
        intent.putExtra("arg_download_file_url", downloadFileUrl.trim());
        context.startActivity(intent);
    }

    /**
     * Same extras as the free exercise start, plus dayId and questions_id.
     */
    public static void skip2ExerciseCompletionExerciseActivity(Context context, String title, String downloadFileUrl,
                                                               int questionSequenceNumber, int dayId, int questions_id) {
        Intent intent = new Intent(context, CompletionExerciseActivity.class);
        intent.putExtra("arg_question_sequence_number", questionSequenceNumber);
        intent.putExtra("arg_title", title);

        //去除下载地址两端的空格
        intent.putExtra("arg_download_file_url", downloadFileUrl.trim());
        intent.putExtra("dayId", dayId);
        intent.putExtra("questions_id", questions_id);
        context.startActivity(intent);
    }

    public static void startFreeExerciseCompletionReportActivity(Context context, String title,
                                                                 String downloadFileUrl, int questionSequenceNumber, TiankongResult localResult, int dayId, int exerciseId) {
        // Fully qualified because the imported TiankongReportActivity is a different class, used
        // by the plan path.
        Intent intent = new Intent(context, com.alnoria.toefl.view.activities.tpo.write.TiankongReportActivity.class);
        intent.putExtra("arg_question_sequence_number", questionSequenceNumber);
        intent.putExtra("arg_title", title);
        intent.putExtra("dayId", dayId);
        intent.putExtra("questions_id", exerciseId);
        // The URL extra is only added when non-empty and is not trimmed, so a null URL is
        // tolerated here.
        if (!TextUtils.isEmpty(downloadFileUrl))
            intent.putExtra("arg_download_file_url", downloadFileUrl);
        // A local result is attached only when given; the four-argument overload never gives one.
        if (localResult!=null)
            intent.putExtra("FROMDETAILCOMMIT",localResult);
        context.startActivity(intent);
    }

    public static void startFreeExerciseCompletionReportActivity(Context context, String title,
                                                                 String downloadFileUrl, int questionSequenceNumber) {
        // Defaults: no local result and 0 for both dayId and questions_id, which are still put as
        // extras.
        startFreeExerciseCompletionReportActivity(context, title, downloadFileUrl,questionSequenceNumber,null,0,0);
    }
}
