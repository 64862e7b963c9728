/*
 * Shows the audio analyses passed in the fragment's arguments as a vertical list, or a no-content
 * layout when there are none. The adapter is built in onViewCreated with this fragment and owns
 * playback. This class only relays the storage-permission result back to the adapter and tells it
 * to stop when the fragment is hidden or its view is destroyed.
 */
package com.alnoria.toefl.module.explain.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.alnoria.toefl.module.explain.adapter.AnalysisAudioAdapter;
import com.alnoria.toefl.utils.PermissionHelper;

import java.util.ArrayList;

/**
 * describe：解析的音频列表 Fragment，点一条下载并播放老师的讲解音频
 */
public class AnalysisAudioFragment extends Fragment {

    private RecyclerView rvContent;
    private RelativeLayout rlNoContent;
    private AnalysisAudioAdapter mAdapter;
    /**
     * Rows for the adapter; reassigned in every onViewCreated.
     */
    private ArrayList<TongueResp.SampleBean> analysisAudio;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_analysis_audio, container, false);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        rlNoContent = (RelativeLayout) view.findViewById(R.id.rl_no_content);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The arguments must be set before the fragment is added; otherwise getArguments() returns
        // null and this line throws.
        analysisAudio = getArguments().getParcelableArrayList("analysisAudio");
        // 没有音频解析时显示无内容布局
        if (analysisAudio == null || analysisAudio.size() == 0) {
            // An empty list replaces null, so the adapter always receives a list.
            analysisAudio = new ArrayList<>();
            rvContent.setVisibility(View.GONE);
            rlNoContent.setVisibility(View.VISIBLE);
        } else {
            rvContent.setVisibility(View.VISIBLE);
            rlNoContent.setVisibility(View.GONE);
        }
        mAdapter = new AnalysisAudioAdapter(this, getContext(), analysisAudio);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(mAdapter);
    }

    /**
     * 存储权限的结果（适配器以 101 请求）：允许后重新下载并播放刚点的那条
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // grantResults is empty when the request was interrupted, and that case is treated
            // like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mAdapter.requestPermission();
            } else {
                PermissionHelper.showPermissionDeny(getActivity(), "存储", "练习等");
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 切到其他解析时停止播放
        if (hidden && mAdapter != null) {
            // mAdapter stays null until onViewCreated, so a fragment hidden before its view exists
            // skips this stop.
            mAdapter.stopAudio();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the audio when the view goes away, so playback does not outlive the list.
        if (mAdapter != null) {
            mAdapter.stopAudio();
        }
    }
}
