/*
 * Shows a video course's description: its name, its view and class counts as formatted strings, an
 * HTML body in a WebView, and the teacher's name. Views are looked up in onViewCreated, and the
 * host later pushes a course response through setData, which must come after the view exists
 * because it writes to those fields. A share item in the options menu is routed through
 * onOptionsItemSelected.
 */
package com.alnoria.toefl.module.video.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.module.video.model.VideoCourseDetailResp;

public class VideoCourseDescriptionFragment extends Fragment {
    private TextView mPlanNameTextView;
    private TextView mPlanLearningCount;
    private TextView mPlanDayCount;
    private WebView mContentView;
    private TextView mTeacherName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_course_description, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View rootView) {
        // Each view is looked up once by id; setData relies on these fields being set.
        mPlanNameTextView = (TextView) rootView.findViewById(R.id.plan_name);
        mPlanLearningCount = (TextView) rootView.findViewById(R.id.plan_learning_count);
        mPlanDayCount = (TextView) rootView.findViewById(R.id.plan_day_count);
        mContentView = (WebView) rootView.findViewById(R.id.xm_toefl_tv_content_agree);
        mTeacherName = (TextView) rootView.findViewById(R.id.teacher_name);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void setData(VideoCourseDetailResp resp){
        mPlanNameTextView.setText(resp.getResults().getName());
        mPlanLearningCount.setText(String.format(getString(R.string.study_num),
                resp.getResults().getTotalView()));
        mPlanDayCount.setText(String.format(getString(R.string.day_num),
                resp.getResults().getTotalClass()));
        // The HTML from the response is rendered as utf-8 with no base URL and no history URL.
        mContentView.loadDataWithBaseURL(null,resp.getResults().getInfoApp(),
                "text/html", "utf-8", null);
        VideoCourseDetailResp.ResultsBean.TeacherBean teacher = resp.getResults().getTeacher();
        // The teacher line falls back to the same placeholder both when no teacher is given and
        // when getNameCn returns null or an empty string.
        if (teacher != null) {
            String nameCn = teacher.getNameCn();
            if (TextUtils.isEmpty(nameCn)){
                mTeacherName.setText(String.format(getString(R.string.teacher_name), "暂无"));
            }else {
                mTeacherName.setText(String.format(getString(R.string.teacher_name),nameCn));
            }
        }else {
            mTeacherName.setText(String.format(getString(R.string.teacher_name), "暂无"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle;
        // Returns true only for the share item; other items go to the default handling.
        if (R.id.share == item.getItemId()){
            share();
            handle = true;
        } else {
            handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }

    private void share() {

    }
}
