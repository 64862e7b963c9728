/*
 * Shows a list of plan entries in a ListView inflated from fragment_playbackplan through the base
 * fragment's onCreateView. ButterKnife binds lv in onCreateView and unbinds it in onDestroyView.
 * Between those calls, onViewCreated builds fifteen models, each with the same title and twenty
 * identical entries, and gives them to a PlayBackPlanAdapter.
 */
package com.alnoria.toefl.module.plan.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseFragment;
import com.alnoria.toefl.module.plan.adapter.PlayBackPlanAdapter;
import com.alnoria.toefl.module.plan.model.TestModel;

import java.util.ArrayList;
import java.util.List;

public class PlayBackPlanFragment extends BaseFragment {

    @Bind(R.id.lv)
    ListView lv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to happen here, before onViewCreated runs, because onViewCreated uses lv at
        // once and would get a null field otherwise.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    protected String getFragmentPageName() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_playbackplan;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<TestModel> testModels = new ArrayList<>();
        // Fifteen models times twenty entries gives 300 entries in total; every model shares one
        // title and every entry shares one info text.
        for (int j = 0; j < 15; j++) {
            TestModel testModel = new TestModel();
            testModel.setTitle("词汇进阶");
            List<TestModel.Bean> list = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                TestModel.Bean bean = new TestModel.Bean();
                bean.setInfo("aaabbbbccccc");
                list.add(bean);
            }
            testModel.setList(list);
            testModels.add(testModel);
        }
        // getActivity is called after the view exists, so the fragment is attached and the adapter
        // gets a non-null context.
        lv.setAdapter(new PlayBackPlanAdapter(getActivity(), testModels));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets lv to null, so the fragment keeps no reference to the destroyed view
        // hierarchy until the next onCreateView binds it again.
        ButterKnife.unbind(this);
    }
}
