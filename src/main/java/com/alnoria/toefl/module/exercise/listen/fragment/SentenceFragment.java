/*
 * Shows the sentence step of a listening exercise. It inflates the listening_sentence_fragment
 * layout, binds its title, text, progress and playback-control views through ButterKnife, and sets
 * the title text once the view exists. The fields are valid only between bind in onCreateView and
 * unbind in onDestroyView.
 */
package com.alnoria.toefl.module.exercise.listen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnoria.toefl.R;

/**
 * 描 述 :句子<br>
 */
public class SentenceFragment extends Fragment{


    /**
     * The binder fills each annotated field during onCreateView, and the field type must match the
     * view class in the layout.
     */
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_hide)
    TextView tvHide;
    @Bind(R.id.tv_paragraph)
    TextView tvParagraph;
    @Bind(R.id.rl_title)
    RelativeLayout rlTitle;
    @Bind(R.id.tv_original)
    TextView tvOriginal;
    @Bind(R.id.tv_translation)
    TextView tvTranslation;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    @Bind(R.id.tv_start)
    TextView tvStart;
    @Bind(R.id.sb_progress)
    SeekBar sbProgress;
    @Bind(R.id.tv_end)
    TextView tvEnd;
    @Bind(R.id.tv_speed)
    TextView tvSpeed;
    @Bind(R.id.rl_progress)
    RelativeLayout rlProgress;
    @Bind(R.id.iv_list)
    ImageView ivList;
    @Bind(R.id.tv_previous)
    TextView tvPrevious;
    @Bind(R.id.iv_play)
    ImageView ivPlay;
    @Bind(R.id.tv_next)
    TextView tvNext;
    @Bind(R.id.iv_replay)
    ImageView ivReplay;
    @Bind(R.id.rl_bottom)
    RelativeLayout rlBottom;

    public static SentenceFragment newInstance() {
        SentenceFragment fragment= new SentenceFragment();
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means no container layout parameters are applied to the
        // root view.
        View view = View.inflate(getContext(), R.layout.listening_sentence_fragment, null);
        ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // resMsg has an empty body, so only the title is set here.
        resMsg();
        //初始化数据
        tvTitle.setText("1.句子");

    }

    private void resMsg() {
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown and sets every bound field to null, so callbacks
        // after this point must not touch them.
        ButterKnife.unbind(this);
    }
}
