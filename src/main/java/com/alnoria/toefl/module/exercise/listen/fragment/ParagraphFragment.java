/*
 * A fragment that shows the listening-exercise player layout, with a title, a progress bar with
 * start and end times, a speed label and previous, play, next and replay controls, and sets a
 * fixed title. ButterKnife binds the view fields in onCreateView and clears them in onDestroyView,
 * so they are usable only between those two calls.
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

public class ParagraphFragment extends Fragment {
    @Bind(R.id.tv_title)
    TextView tvTitle;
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

    /**
     * Takes no arguments, so every instance starts out the same.
     */
    public static ParagraphFragment newInstance() {
        return new ParagraphFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same layout is used by FullTextFragment, so both depend on the same view ids.
        View view = View.inflate(getContext(), R.layout.listening_exercises_fragment, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        resMsg();
        // Runs after onCreateView has bound the fields; before that tvTitle would be null.
        tvTitle.setText("2.段落");
    }

    private void resMsg() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view fields once the view is gone.
        ButterKnife.unbind(this);
    }
}
