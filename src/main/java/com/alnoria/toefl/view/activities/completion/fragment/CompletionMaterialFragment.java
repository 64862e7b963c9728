/*
 * Shows the reading material of a cloze exercise beside an audio player. The question and the
 * audio file name come from the arguments: the material passage is bound to a CompletionView, and
 * the file name is handed to the AudioPlayer. The fragment is an EventBus subscriber from onCreate
 * until onDestroy, so a PauseAudioPlayerEvent posted anywhere pauses its player. Detaching stops
 * any playback. loadData depends on findView having created the ViewHolder.
 */
package com.alnoria.toefl.view.activities.completion.fragment;

import android.os.Bundle;
import android.view.View;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.TpoXmlInfo;
import com.alnoria.toefl.event.PauseAudioPlayerEvent;
import com.alnoria.toefl.view.fragment.BaseFragment;
import com.alnoria.toefl.widgets.AudioPlayer;
import com.alnoria.toefl.widgets.CompletionView;

import de.greenrobot.event.EventBus;

/**
 * 完形填空，原文阅读部分的Fragment
 */
public class CompletionMaterialFragment extends BaseFragment {

    public static final String ARG_QUESTION_INFO = "arg_question_info";
    public static final String ARG_AUDIO_FILE_NAME = "arg_audio_file_name";

    private TpoXmlInfo mQuestionInfo;
    private String mAudioFileName;
    private ViewHolder mViewHolder;

    public static CompletionMaterialFragment newInstance(TpoXmlInfo questionInfo,String audioFileName) {
        CompletionMaterialFragment fragment = new CompletionMaterialFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUESTION_INFO, questionInfo);
        args.putString(ARG_AUDIO_FILE_NAME, audioFileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy; EventBus 2 finds onEvent by its name, so
        // renaming that method stops pause events from arriving.
        super.onCreate(savedInstanceState);
        //noinspection all
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        //noinspection all
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Stops playback when the fragment leaves its activity; the null check covers a detach
        // before findView ever ran.
        if(mViewHolder != null && mViewHolder.audioPlayer.isPlaying()) {
            mViewHolder.audioPlayer.stop();
        }
        super.onDetach();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_completion_material;
    }

    @Override
    protected void findView(View rootView) {
        mViewHolder = new ViewHolder(rootView);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initialize() {
        Bundle args = getArguments();
        if(args != null) {
            mQuestionInfo = (TpoXmlInfo) args.getSerializable(ARG_QUESTION_INFO);
            mAudioFileName = args.getString(ARG_AUDIO_FILE_NAME);
            loadData();
        }
    }

    private void loadData() {
        if(isAdded()) {
            // Passes false here where the exercise fragment passes true; the player only receives
            // the file name at this point.
            mViewHolder.completionView.bindData(mQuestionInfo.getBlockquoteMaterial(), false);
            mViewHolder.audioPlayer.setAudioFileName(mAudioFileName);
        }
    }

    /**
     * EventBus calls this for each posted PauseAudioPlayerEvent; it pauses only a player that is
     * playing and leaves an idle one untouched.
     */
    public void onEvent(PauseAudioPlayerEvent event) {
        // 只在Fragment已附加到activity上时暂停播放
        if(isAdded() && mViewHolder != null) {
            if(mViewHolder.audioPlayer.isPlaying()) {
                mViewHolder.audioPlayer.pause();
            }
        }
    }

    private class ViewHolder {
        public CompletionView completionView;
        public AudioPlayer audioPlayer;

        public ViewHolder(View rootView) {
            this.completionView = (CompletionView) rootView.findViewById(R.id.completionView);
            this.audioPlayer = (AudioPlayer) rootView.findViewById(R.id.audioPlayer);
        }
    }

}
