/*
 * Shows the samples passed in the arguments under the key "analysisText" as a vertical list, or a
 * no-content panel when that list is missing or empty. onCreateView inflates and binds the views,
 * onViewCreated reads the arguments and sets visibility before installing the adapter, and
 * onDestroyView releases the bound views.
 */
package com.alnoria.toefl.module.explain.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.alnoria.toefl.module.explain.adapter.AnalysisTextAdapter;

import java.util.ArrayList;

/**
 * describe：解析的文本图片信息展示 Fragment
 */

public class AnalysisTextFragment extends Fragment {

    @Bind(R.id.rv_content)
    RecyclerView rvContent;
    @Bind(R.id.rl_no_content)
    RelativeLayout rlNoContent;
    private ArrayList<TongueResp.SampleBean> analysisText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_analysis_text, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // revMsg has to run after binding because it changes the visibility of both bound views,
        // and before the adapter is built because it swaps a missing list for an empty one.
        revMsg();
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(new AnalysisTextAdapter(analysisText));
    }

    //接收页面传递过来的数据
    private void revMsg() {
        // The fragment must be created with an arguments bundle, since getArguments is used
        // without a null check.
        Bundle bundle = getArguments();
        analysisText = bundle.getParcelableArrayList("analysisText");
        // A missing or zero-length list becomes an empty list, so the adapter still gets a
        // non-null list with nothing to show while the panel is visible.
        if (analysisText == null || analysisText.size() == 0) {
            analysisText = new ArrayList<>();
            rvContent.setVisibility(View.GONE);
            rlNoContent.setVisibility(View.VISIBLE);
        } else {
            rvContent.setVisibility(View.VISIBLE);
            rlNoContent.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears rvContent and rlNoContent, so they must not be used after this point.
        ButterKnife.unbind(this);
    }
}
