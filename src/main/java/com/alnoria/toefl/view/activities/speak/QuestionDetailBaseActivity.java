/*
 * Shows one speaking recitation question before the user practises it: ids come from the launching
 * intent, a subclass fetches the question detail, and the screen makes sure the question's audio
 * file is on disk before it fills in the topic, passage list and audio player. Control runs init,
 * then handleIntent, then loadData, then the subclass fetch, then showPassCount and
 * downloadAudioFileIfNotExist, and finally bindData. The DataContainerView shows the busy view
 * during the fetch, the retry view on any failure, and the data view once binding succeeds. Its
 * retry button and onNewIntent both run the same loading chain again. Subclasses provide the
 * module handler, the pass-count rules, the fetch and the exercise launch.
 */
package com.alnoria.toefl.view.activities.speak;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.GenericSpeakRecitationQuestionDetail;
import com.alnoria.toefl.event.OnFileDownloadCompletedListener;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.module.DownloadModuleHandler;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.SpeakRecitationPassageListAdapter;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.AudioPlayer;

import java.util.List;

/**
 * T is the detail type that supplies the audio URL, the content, the sections and the exercise
 * amount; M is the module handler that names, checks and downloads audio files.
 */
public abstract class QuestionDetailBaseActivity<T extends GenericSpeakRecitationQuestionDetail, M extends DownloadModuleHandler> extends BaseActivity {

    public static final String TAG = QuestionDetailBaseActivity.class.getSimpleName();

    public static final String ARG_QUESTION_ID = "arg_question_id";
    public static final String ARG_USER_PLAN_ID = "arg_user_plan_id";
    public static final String ARG_DATE_SEQUENCE = "arg_date_sequence";

    /**
     * These fields are read from the intent in handleIntent and are overwritten on every new
     * intent.
     */
    protected int mQuestionId;
    protected int mUserPlanId;
    protected int mDateSequence;
    protected int custom_exercise_id;
    protected int from;
    protected int dayId;
    protected String  OriginName;

    protected M mModuleHandler;
    protected T mQuestionDetail;
    protected SpeakRecitationPassageListAdapter mAdapter;
    protected ViewHolder mViewHolder;

    /**
     * Hooks for subclasses. getModuleHandler is called once in init, and mModuleHandler must be
     * set before any download or exercise launch.
     */
    public abstract M getModuleHandler();
    protected abstract int getQualifiedPassCount();
    public abstract boolean allowShowPassCount();
    protected abstract void loadData(OnOperationCompletedListener<Activity, T> onOperationCompletedListener);
    public abstract void startExerciseActivity();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_new_speak_recitation_detail);
    }

    @Override
    protected void findView() {
        // Must run after setContentView in loadViewLayout, or every view lookup inside ViewHolder
        // finds nothing.
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
    	
        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mViewHolder.textViewStartToExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// onBackPressed stops the audio and closes this screen first, and then the
            	// exercise screen is started.
            	onBackPressed();
                startExerciseActivity();
            }
        });
        mViewHolder.dataContainerViewSpeakDetail.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry view re-runs the whole chain, so a failed fetch, a failed download or
                // a missing file can each be retried from here.
                loadData();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        // Missing ids default to -1, and the remaining extras default to 0 or null.
        mQuestionId = intent.getIntExtra(ARG_QUESTION_ID, -1);
        mUserPlanId = intent.getIntExtra(ARG_USER_PLAN_ID, -1);
        mDateSequence = intent.getIntExtra(ARG_DATE_SEQUENCE, -1);
        custom_exercise_id = intent.getIntExtra("questions_id", 0);
        from = intent.getIntExtra("from", 0);
        dayId = intent.getIntExtra("dayId", 0);
        OriginName = intent.getStringExtra("OriginName");
        loadData();
    }

    @Override
    protected void init() {
        // Uses mViewHolder, so findView must have run before init.
        mModuleHandler = getModuleHandler();
        setActionBarTitle(OriginName);
        // The pass count stays hidden until data loads and the subclass allows it to be shown.
        mViewHolder.passCount.setVisibility(View.GONE);
        handleIntent(getIntent());
    }

    @Override
    public void onBackPressed() {
        stopAudioPlayerIfPlaying();
        super.onBackPressed();
    }
    
    @Override
    protected boolean backPress() {
    	stopAudioPlayerIfPlaying();
    	finish();
    	return true;
    }

    private void showDialog() {
		
		MyDialog.showDgLisVocSave(this,
				"退出做题页",
				"退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getApplicationContext(), "语法", "后退");
						MyDialog.dlgHomeWork.cancel();
						GloableParameters.grammerRList.clear();
						GloableParameters.gIds.clear();
						finish();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MyDialog.dlgHomeWork.cancel();						
					}
				});
	}
    
    protected void loadData() {
        // The busy view stays up until the callback below switches to the retry view or, through
        // bindData, to the data view.
        mViewHolder.dataContainerViewSpeakDetail.switchToBusyView();
        loadData(new OnOperationCompletedListener<Activity, T>() {
            @Override
            public void onOperationCompleted(Activity sender, boolean success, final T result, String message) {
                // On failure the toast shows the subclass message, and any detail from an earlier
                // load stays in mQuestionDetail.
                if (!success) {
                    ToastUtil.show(QuestionDetailBaseActivity.this, message);
                    mViewHolder.dataContainerViewSpeakDetail.switchToRetryView();
                    return;
                }
                // Must be stored before the download starts, because the download callback binds
                // mQuestionDetail rather than result.
                mQuestionDetail = result;
                String actionbarTitle = getString(R.string.title_speak_recitation);
                setActionBarTitle(OriginName);
                showPassCount(mQuestionDetail.getExerciseAmount());
                downloadAudioFileIfNotExist(mQuestionDetail.getAudioUrl());
            }
        });
    }

    protected void bindData(T questionDetail) {
        // Checks the file on disk even after a successful download, so a URL whose file cannot be
        // found falls back to the retry view.
        final String audioFileName = mModuleHandler.getDownloadOutputFileName(questionDetail.getAudioUrl());
        if (!DownloadManager.exists(audioFileName)) {
                ToastUtil.show(QuestionDetailBaseActivity.this, getString(R.string.audio_file_not_found));
                mViewHolder.dataContainerViewSpeakDetail.switchToRetryView();
                return;
        }
        mViewHolder.textViewTopic.setText(questionDetail.getContent());
        List<String> passageList = questionDetail.getSectionList();
        // The adapter is created on the first bind only; later reloads swap the passage list into
        // the same adapter.
        if (mAdapter == null) {
            mAdapter = new SpeakRecitationPassageListAdapter(QuestionDetailBaseActivity.this, passageList);
            mViewHolder.listViewContent.setAdapter(mAdapter);
        } else {
            mAdapter.swap(passageList);
        }
        mViewHolder.audioPlayer.setAudioFileName(audioFileName);
        mViewHolder.dataContainerViewSpeakDetail.switchToDataView();
    }

    /**
     * When the file is already downloaded, bindData runs at once in this call; otherwise it runs
     * from the download callback, and a failed download shows the retry view.
     */
    protected void downloadAudioFileIfNotExist(String downloadUrl) {
        if (!mModuleHandler.isFileDownloadCompleted(downloadUrl)) {
            mModuleHandler.download(downloadUrl, new OnFileDownloadCompletedListener() {
                @Override
                public void onFileDownloadCompleted(String downloadUrl, boolean success, String errorMessage) {
                    if (!success) {
                        mViewHolder.dataContainerViewSpeakDetail.switchToRetryView();
                        return;
                    }
                    bindData(mQuestionDetail);
                }
            });
            return;
        }
        bindData(mQuestionDetail);
    }

    protected void setActionBarTitle(String title) {
        // Guards against calls made before findView has created the holder.
        if (mViewHolder != null) {
        	mViewHolder.title.setText(title);
        }
    }

    /**
     * The arguments fill the format in order: with an exercise amount of 2 and a qualified count
     * of 3, the text gets 2 and then 3.
     */
    protected void showPassCount(int passCount) {
        if (allowShowPassCount()) {
            String passCountFormat = getString(R.string.speak_recitation_pass_count);
            mViewHolder.passCount.setVisibility(View.VISIBLE);
            mViewHolder.passCount.setText(String.format(passCountFormat, passCount, getQualifiedPassCount()));
        }
    }

    protected void stopAudioPlayerIfPlaying() {
        // Both back paths call this, so playback does not go on after the screen closes.
        if (mViewHolder != null && mViewHolder.audioPlayer.isPlaying()) {
            mViewHolder.audioPlayer.stop();
        }
    }

    /**
     * Looks up each view once from the activity's content view, so the rest of the class reads
     * fields instead of searching again.
     */
    protected class ViewHolder {
        public DataContainerView dataContainerViewSpeakDetail;
        public ImageView back;
        public TextView title;
        public TextView passCount;
        public TextView textViewTopic;
        public ListView listViewContent;
        public TextView textViewStartToExercise;
        public AudioPlayer audioPlayer;

        public ViewHolder(Activity activity) {
            dataContainerViewSpeakDetail = (DataContainerView) activity.findViewById(R.id.dataContainerViewSpeakDetail);
            title = (TextView) activity.findViewById(R.id.title);
            back = (ImageView) activity.findViewById(R.id.back);
            passCount = (TextView) activity.findViewById(R.id.passCount);
            textViewTopic = (TextView) activity.findViewById(R.id.textViewTopic);
            audioPlayer = (AudioPlayer) activity.findViewById(R.id.audioPlayer);
            listViewContent = (ListView) activity.findViewById(R.id.listViewContent);
            textViewStartToExercise = (TextView) activity.findViewById(R.id.textViewStartToExercise);
        }
    }
}
