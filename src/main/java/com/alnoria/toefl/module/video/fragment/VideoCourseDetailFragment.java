/*
 * Shows one video course's content as a two-column grid with a tip banner above it that can be
 * dismissed. The host calls setData with a course detail response. setData picks the banner's text
 * and visibility from the tips code. It then flattens the course's groups into one list in which
 * each group's parts follow a title entry, and passes that list and the button flag to the
 * adapter. The views and the list are built in onViewCreated, so setData works only after that.
 * Closing the banner hides it, and for tips code 4 it also asks the host activity to delete the
 * tip.
 */
package com.alnoria.toefl.module.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.video.adapter.VideoListAdapter;
import com.alnoria.toefl.module.video.model.VideoCourseDetailResp;
import com.alnoria.toefl.module.video.view.VideoCourseActivity;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.viewmodel.ModuleItem;

import java.util.ArrayList;
import java.util.List;

public class VideoCourseDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Host activity, taken in onCreate; that runs before onViewCreated, so it is set by the time
     * initView passes it to the adapter.
     */
    private Activity mContext;


    protected List<ModuleItem> mModuleItems;

    protected RecyclerView mRecyclerView;

    protected VideoListAdapter mVideoListAdapter;
    private static final String TAG = VideoCourseDetailFragment.class.getSimpleName();
    /**
     * Groups from the latest response; each setData call replaces the whole list.
     */
    private List<VideoCourseDetailResp.ResultsBean.ListVideoGroupsBean> mListVideoGroups;
    /**
     * Rows the adapter shows: a title entry for each group, then that group's parts. The adapter
     * is built on this same list object, and setData clears and refills it in place.
     */
    private List<VideoCourseDetailResp.ResultsBean.ListVideoGroupsBean.ListPartsBean> mListParts;
    private LinearLayout mTip;
    private TextView mTipContent;
    private ImageView mTipDismiss;
    /**
     * Button flag from the latest response, passed on to the adapter.
     */
    private int btnFlag;
    /**
     * Tips code from the latest response; onClick reads it to decide whether the host should
     * delete the tip.
     */
    private int mTips;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mModuleItems = new ArrayList<ModuleItem>();
        setHasOptionsMenu(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_course_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListVideoGroups = new ArrayList<>();
        initView(view);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Binds the views and wires the adapter to the row list while it is still empty; rows appear
     * only after setData.
     */
    private void initView(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvToDoList);
        mTip = (LinearLayout) rootView.findViewById(R.id.tips);
        mTipContent = (TextView) rootView.findViewById(R.id.tip_content);
        mTipDismiss = (ImageView) rootView.findViewById(R.id.dismiss);
        mListParts = new ArrayList<>();
        mVideoListAdapter = new VideoListAdapter(mContext, mListParts);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 2));
        //RecyclerView设置Adapter
        mRecyclerView.setAdapter(mVideoListAdapter);
        mTipDismiss.setOnClickListener(this);
    }

    /**
     * Must run after onViewCreated, because mListParts, mTip and the adapter are created there; an
     * earlier call fails on null fields. Each call replaces the previous content rather than
     * adding to it.
     */
    public void setData(VideoCourseDetailResp resp) {
        mListParts.clear();
        VideoCourseDetailResp.ResultsBean results = resp.getResults();
        btnFlag = resp.getResults().getBtnFlag();
        mTips = results.getTips();
        // Codes 0, 1, 3, 4 and 6 show the banner; -1, 2 and 5 hide it. Any other value leaves both
        // visibility and text as they were.
        if (mTips == -1) {
            mTip.setVisibility(View.GONE);
        }else if (mTips == 0){
            mTip.setVisibility(View.VISIBLE);
            // Codes 0 and 2 format the end time into their string; codes 3 and 6 format the start
            // time through the same TimeUtil method.
            mTipContent.setText(String.format(getString(R.string.video_tip0), TimeUtil.getVideoEndTime(results.getVideoEndTime())));
        }else if (mTips == 1){
            mTip.setVisibility(View.VISIBLE);
            mTipContent.setText(getString(R.string.video_tip1));
        }else if (mTips == 2){
            mTip.setVisibility(View.GONE);
            mTipContent.setText(String.format(getString(R.string.video_tip2), TimeUtil.getVideoEndTime(results.getVideoEndTime())));
        }else if (mTips == 3){
            mTip.setVisibility(View.VISIBLE);
            mTipContent.setText(String.format(getString(R.string.video_tip3), TimeUtil.getVideoEndTime(results.getVideoStartTime())));
        }else if (mTips == 4){
            mTip.setVisibility(View.VISIBLE);
            mTipContent.setText(getString(R.string.video_tip4));
        }else if (mTips == 5){
            mTip.setVisibility(View.GONE);
            mTipContent.setText(getString(R.string.video_tip5));
        }else if (mTips == 6){
            mTip.setVisibility(View.VISIBLE);
            mTipContent.setText(String.format(getString(R.string.video_tip6), TimeUtil.getVideoEndTime(results.getVideoStartTime())));
        }
        mListVideoGroups = results.getListVideoGroups();
        // Example: group A with 3 parts and group B with 2 parts give 7 rows: A's title (count 3),
        // A's 3 parts, B's title (count 2), B's 2 parts.
        for (int i = 0; i < mListVideoGroups.size(); i++) {
            // Heading row built for the group, flagged with isTitle 1 and carrying the group's
            // part count.
            VideoCourseDetailResp.ResultsBean.ListVideoGroupsBean.ListPartsBean bean = new VideoCourseDetailResp.ResultsBean.ListVideoGroupsBean.ListPartsBean();
            bean.setName(mListVideoGroups.get(i).getName());
            bean.setIsTitle(1);
            bean.setCount(mListVideoGroups.get(i).getListParts().size());
            mListParts.add(bean);
            mListParts.addAll(mListVideoGroups.get(i).getListParts());
        }
        mVideoListAdapter.setData(mListParts);
        mVideoListAdapter.setBtnFlag(btnFlag);
        // Full refresh, since the list may change length completely.
        mVideoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        // In initView only the banner's close icon is registered with this listener.
        switch (v.getId()) {
            case R.id.dismiss:
                // This cast requires the fragment to be hosted by VideoCourseActivity.
                VideoCourseActivity activity = (VideoCourseActivity) getActivity();
                // Only code 4 is reported to the host; for other codes the banner is hidden only
                // here, and it returns if a later setData gives a code that shows it.
                if (mTips == 4){
                    activity.deleteTip();
                }
                mTip.setVisibility(View.GONE);
                break;
        }
    }

}
