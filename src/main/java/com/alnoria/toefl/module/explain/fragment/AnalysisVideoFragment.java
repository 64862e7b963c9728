/*
 * Shows a player above a list of video analyses taken from the fragment's arguments, and hides
 * both behind a no-content layout when the list is empty. The fragment is handed to the adapter
 * and also listens for row clicks. Each clicked view must carry its SampleBean as the plain tag
 * and its position under the R.id.tv_name key. A click marks the row as current, stops any playing
 * video and loads the new one, which starts once it is prepared. Hiding the fragment pauses the
 * video, and destroying the view stops playback.
 */
package com.alnoria.toefl.module.explain.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.module.explain.adapter.AnalysisVideoAdapter;
import com.quasator.player.CCPlayer;

import java.util.ArrayList;

/**
 * describe：解析的视频 Fragment：上方播放器，下方讲解视频列表，点一条即在播放器中播放
 */
public class AnalysisVideoFragment extends Fragment implements View.OnClickListener {

    private CCPlayer ccPlayer;
    private RecyclerView rvContent;
    private RelativeLayout rlNoContent;
    private AnalysisVideoAdapter mAdapter;
    private ArrayList<TongueResp.SampleBean> analysisVideo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_analysis_video, container, false);
        ccPlayer = (CCPlayer) view.findViewById(R.id.cc_player);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        rlNoContent = (RelativeLayout) view.findViewById(R.id.rl_no_content);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        analysisVideo = getArguments().getParcelableArrayList("analysisVideo");
        if (analysisVideo == null || analysisVideo.size() == 0) {
            analysisVideo = new ArrayList<>();
            ccPlayer.setVisibility(View.GONE);
            rvContent.setVisibility(View.GONE);
            rlNoContent.setVisibility(View.VISIBLE);
        } else {
            ccPlayer.setVisibility(View.VISIBLE);
            rvContent.setVisibility(View.VISIBLE);
            rlNoContent.setVisibility(View.GONE);
        }
        mAdapter = new AnalysisVideoAdapter(getContext(), this, analysisVideo);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(mAdapter);
    }

    /**
     * 点击列表中的一条讲解：标为选中并播放其视频（content 为 CC 视频 id）
     */
    @Override
    public void onClick(View v) {
        TongueResp.SampleBean sampleBean = (TongueResp.SampleBean) v.getTag();
        // The (int) cast unboxes an Integer, so a row without this keyed tag throws
        // NullPointerException.
        int position = (int) v.getTag(R.id.tv_name);
        mAdapter.setCurrentItem(position);
        mAdapter.notifyDataSetChanged();
        // The old clip stops before the new path is loaded.
        ccPlayer.stopPlayback();
        // This listener is registered before the new path is set and is replaced on every click,
        // so start() runs once the new clip is prepared.
        ccPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ccPlayer.start();
            }
        });
        // The first argument is a fixed string; the clicked sample's content is the video to load.
        ccPlayer.setCCVideoPath("CC_USER_ID_PLACEHOLDER", sampleBean.getContent());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // ExplainActivity hides the tabs not yet shown before their views exist
        if (hidden && ccPlayer != null && ccPlayer.isPlaying()) {
            ccPlayer.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ccPlayer is set in onCreateView, which always runs before this callback.
        ccPlayer.stopPlayback();
    }
}
