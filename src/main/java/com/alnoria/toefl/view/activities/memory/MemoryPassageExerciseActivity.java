/*
 * Lets the user rewrite one paragraph from memory and submit it for scoring. The question id, the
 * passage JSON and routing extras arrive in the launch intent, or in a later one through
 * onNewIntent, and handleIntent parses them into fields that the editor, the submit flow and the
 * exit dialogs all read. Submitting evaluates the typed answer against the paragraph's English
 * text asynchronously, posts the score to the server, and on success opens the report screen and
 * finishes with RESULT_OK. A flag set when the user chooses to view the reference text is carried
 * into that report.
 */
package com.alnoria.toefl.view.activities.memory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.MemoryQuestionServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.MemoryPassageInfo;
import com.alnoria.toefl.entity.MemoryPassageSubmitInfo;
import com.alnoria.toefl.entity.MemoryReportInfo;
import com.alnoria.toefl.utils.AlertDialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.MemoryPassageEditorView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 段落复写页面.
 */
public class MemoryPassageExerciseActivity extends BaseActivity implements View.OnClickListener{
  public static final String TAG = MemoryPassageExerciseActivity.class.getSimpleName();

  /**
   * Shown only before the first reveal of the reference text; once the user confirms, later taps
   * toggle the text without asking again.
   */
  private static final String MSG_CONFIRM_VIEW_ORIGINAL_DOCUMENT =
      "您确定要查看范文，查看范文后不能统计您的成绩";
  private static final String MSG_SUBMIT_BUTTON_TEXT = "提交";
  private static final String MSG_SUBMIT_IN_PROGRESS = "正在提交，请稍候...";

  /**
   * Filled with the passage's sequence_number, so a value of 3 yields "第3段".
   */
  private static final String ACTIVITY_TITLE_FORMAT = "第%d段";

  private ViewHolder mViewHolder;

  /**
   * Stays null until an intent carries a non-empty "arg_passage_info" JSON string; while it is
   * null, submit returns at once and both exit paths close the screen without a confirmation
   * dialog.
   */
  private MemoryPassageInfo mPassageInfo;
  /**
   * Set only by viewing the reference text and never cleared, even when a new intent loads another
   * passage; it is passed into the report.
   */
  private boolean mAlreadyViewOriginalDocument;
  /**
   * Always positive after handleIntent has read a bundle, because handleIntent throws for zero or
   * negative values.
   */
  private int mQuestionId;

    /**
     * These three values come from the intent extras, with 0 or null when a key is missing. They
     * are forwarded into the submit payload, where from becomes the plan day id, and on to the
     * report screen.
     */
    private int custom_exercise_id;
    private String OriginName;
    private int from;
    /**
     * Looks up the views once, so it must be built after the layout has been set; otherwise
     * findViewById returns null for every field.
     */
    private class ViewHolder {
    public MemoryPassageEditorView memoryPassageEditor;
    public TextView memory_show_en;
    public TextView memory_exe_title;
    public ImageView memory_iv_back;

    public ViewHolder(Activity activity) {
      memoryPassageEditor = (MemoryPassageEditorView) activity
          .findViewById(R.id.memoryPassageEditor);
      memory_show_en = (TextView)activity.findViewById(R.id.memory_show_en);
      memory_exe_title = (TextView)activity.findViewById(R.id.memory_exe_title);
      memory_iv_back = (ImageView) activity.findViewById(R.id.memory_iv_back);
    }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_passage_exercise);
        getSupportActionBar().hide();
    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        mViewHolder.memory_iv_back.setOnClickListener(this);
        mViewHolder.memory_show_en.setOnClickListener(this);
        mViewHolder.memoryPassageEditor
                .setSubmitButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // When the token equals DEFAULT_TOKEN, the user is sent to LoginActivity
                        // and nothing is submitted; this activity stays open with its content.
                        if (GloableParameters.userInfo.getToken().equals(GloableParameters.DEFAULT_TOKEN)) {
                            startActivity(new Intent(MemoryPassageExerciseActivity.this, LoginActivity.class));
                        } else {
                            MobclickAgent.onEvent(getApplicationContext(), "记忆复写", "提交");
                            submit();
                        }

                    }
                });
    }

    @Override
    protected void init() {
        setName(TAG);
        mViewHolder.memoryPassageEditor.setSubmitButtonText(MSG_SUBMIT_BUTTON_TEXT);
        mViewHolder.memoryPassageEditor.setSubmitButtonVisibility(true);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(final Intent intent){
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.memory_iv_back:
                confirmFinish();
                break;
            case R.id.memory_show_en:
                setOrHideEnglishContentVisibility();
                break;
            default:
                break;
        }
    }

    private void handleIntent(final Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Cleared first so that a bundle without passage JSON cannot leave an earlier passage
            // in place to be submitted.
            mPassageInfo = null;
            mQuestionId = bundle.getInt("arg_question_id", 0);
            custom_exercise_id = bundle.getInt("custom_exercise_id");
            OriginName = bundle.getString("OriginName");
            from = bundle.getInt("from");
            // Thrown before the passage is parsed, so a missing or zero "arg_question_id" raises
            // an exception out of init or onNewIntent.
            if (mQuestionId <= 0) {
                throw new IllegalArgumentException("mQuestionId is required.");
            }

            String passageInfo = bundle.getString("arg_passage_info");
            if (!TextUtils.isEmpty(passageInfo)) {
                // Gson maps the JSON onto MemoryPassageInfo; its en text later serves as the
                // reference for evaluation and for the report.
                mPassageInfo = new Gson().fromJson(passageInfo, MemoryPassageInfo.class);
                showPassageInfo(mPassageInfo);
            }
        }
    }

    private void showPassageInfo(final MemoryPassageInfo passageInfo) {
        if (passageInfo != null) {
            setActivityTitle(String.format(ACTIVITY_TITLE_FORMAT, passageInfo.sequence_number));
            mViewHolder.memoryPassageEditor.bindData(passageInfo);
        }
    }

    private void setActivityTitle(String title) {
        mViewHolder.memory_exe_title.setText(title);
    }

    /**
     * 提交答案.
     */
    private void submit() {
        if (mPassageInfo == null) {
            return;
        }
        // The progress dialog is dismissed only inside the server callbacks, so it stays up
        // through both the evaluation and the upload.
        final ProgressDialog dialog = ProgressDialog.show(this, "", MSG_SUBMIT_IN_PROGRESS);
        // The answer is read here for scoring; openReportActivity reads the editor again when it
        // builds the report.
        String answer = mViewHolder.memoryPassageEditor.getAnswer();
        AnswerEvaluator evaluator = new AnswerEvaluator();

        // Pairs the question id and the paragraph's English reference text with the typed answer;
        // the last argument is fixed at 0.
        EvaluationRequest request = new EvaluationRequest(mQuestionId, mPassageInfo.en, answer,0);

        evaluator.evaluateAsync(request, new OnEvaluateCompletedListener() {
            @Override
            public void onEvaluateCompleted(final EvaluationResult evaluationResult) {
                final MemoryPassageSubmitInfo submitInfo = new MemoryPassageSubmitInfo();
                submitInfo.reproduction_question_id = mQuestionId;
                submitInfo.sample_id = mPassageInfo.id;
                submitInfo.custom_exercise_id = custom_exercise_id;
                // getStartTime comes from the base activity, and the end time is stamped when
                // evaluation completes rather than when the button was pressed.
                submitInfo.setStartTime(getStartTime());
                submitInfo.setEndTime(TimeUtil.getCurrentTimeString());
                submitInfo.setPlanDayId(from);
                // Only the correct rate goes to the server; the level and the HTML diff stay on
                // the device for the report.
                submitInfo.sample_rate = evaluationResult.getCorrectRate();

                ServiceApi.getInstance().getServiceContract(MemoryQuestionServiceContract.class)
                        .submitPassage(submitInfo, new Callback<ApiResponse>() {
                            @Override
                            public void failure(final RetrofitError error) {
                                // On failure the dialog closes and a readable error is shown, and
                                // the activity stays open so the user can submit again.
                                dialog.dismiss();

                                String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(error);
                                ToastUtil.show(MemoryPassageExerciseActivity.this, message);
                            }

                            @Override
                            public void success(final ApiResponse result, final Response response) {
                                dialog.dismiss();
                                // Hands on the same evaluation result that was uploaded, so the
                                // report shows exactly the values that were scored.
                                openReportActivity(evaluationResult,0);
                            }
                        });
            }
        });
    }

    /**
     * Only reached from a successful submit, which already requires mPassageInfo to be non-null.
     * It builds the report from the evaluation result, the editor's current answer, the reference
     * text and the view-original flag, then opens the report screen and closes this one.
     */
    private void openReportActivity(EvaluationResult result,final int elapsedSeconds) {
        MemoryReportInfo reportInfo = new MemoryReportInfo(
                mQuestionId,
                result.getCorrectRate(),
                "",
                result.getLevel(),
                mAlreadyViewOriginalDocument,
                false,
                false,
                mViewHolder.memoryPassageEditor.getAnswer(),
                mPassageInfo.en,
                result.getHtmlDiff(),
                false);
        // passageId is not a constructor argument, so it is assigned after construction.
        reportInfo.passageId = mPassageInfo.id;

        MemoryQuestionRepository
                .startEvaluationReportActivity(this, reportInfo, false,custom_exercise_id,OriginName,from);
        // Setting the result before finish lets a caller that started this screen for a result
        // react to the completed submission.
        setResult(RESULT_OK);
        finish();
    }



    /**
     * The first call shows a confirmation dialog: its positive button sets
     * mAlreadyViewOriginalDocument and shows the reference text, and its negative button only
     * dismisses the dialog. Once the flag is set, each call toggles the reference text through
     * showOrHideOriginalDocument without asking.
     */
    private void setOrHideEnglishContentVisibility() {
        final DialogInterface.OnClickListener defaultOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        };

        if (!mAlreadyViewOriginalDocument) {
            MobclickAgent.onEvent(getApplicationContext(), "记忆复写", "按段复写看范文");
            DialogHelper.showAlertDialog(
                    this,
                    MSG_CONFIRM_VIEW_ORIGINAL_DOCUMENT,
                    new AlertDialogButton(
                            DialogInterface.BUTTON_POSITIVE,
                            getResources().getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog,
                                                    final int which) {
                                    mAlreadyViewOriginalDocument = true;
                                    mViewHolder.memoryPassageEditor.setOriginalDocumentVisibility(true);
                                }
                            }
                    ),
                    new AlertDialogButton(
                            DialogInterface.BUTTON_NEGATIVE,
                            getResources().getString(android.R.string.cancel),
                            defaultOnClickListener
                    )
            );
        } else {
            mAlreadyViewOriginalDocument = true;
            mViewHolder.memoryPassageEditor.showOrHideOriginalDocument();
        }
    }

    @Override
    public void onBackPressed() {
    if (mPassageInfo == null) {
      super.onBackPressed();
    } else {
      confirmFinish();
    }
        }

    private void confirmFinish() {
        // Uses the same null rule as onBackPressed, so the back arrow and the system back key
        // behave alike.
        if (mPassageInfo == null) {
            finish();
        } else {
            DialogHelper.showAlertDialog(
                    MemoryPassageExerciseActivity.this,
                    "退出将不保存练习进度, 确定要退出?",
                    new AlertDialogButton(
                            DialogInterface.BUTTON_POSITIVE,
                            getResources().getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog,
                                                    final int which) {
                                    dialog.dismiss();
                                    MemoryPassageExerciseActivity.this.finish();
                                }
                            }
                    ),
                    new AlertDialogButton(
                            DialogInterface.BUTTON_NEGATIVE,
                            getResources().getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                }
                            }
                    )
            );
        }
    }
}
