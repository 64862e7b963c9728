/*
 * Shows a course's title and intro from the "course" extra and requests its course detail once.
 * The returned article list is copied into mArticles, the list the RecommendArticleAdapter reads,
 * and the adapter is then notified.
 */
package com.alnoria.toefl.module.weicourse.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.WeiCourseServiceContract;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.weicourse.adapter.RecommendArticleAdapter;
import com.alnoria.toefl.module.weicourse.model.Course;
import com.alnoria.toefl.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 体验微课:取课程的免费文章(free=1)供试读;"开始体验"以RESULT_OK返回,由微课页进入课程
 */
public class ExperienceWeiCourseActivity extends BaseActivity {
    /**
     * Shared with the adapter by reference, so it is refilled in place rather than replaced.
     */
    private final List<Course.Article> mArticles = new ArrayList<>();
    private RecommendArticleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        Course course = getIntent().getParcelableExtra("course");
        TextView title = (TextView) findViewById(R.id.experience_title);
        TextView intro = (TextView) findViewById(R.id.experience_intro);
        RecyclerView list = (RecyclerView) findViewById(R.id.experience_article_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecommendArticleAdapter(this, mArticles);
        list.setAdapter(mAdapter);
        // Wired before the null-course check, so the button still returns RESULT_OK when no course
        // was passed.
        findViewById(R.id.experience_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        if (course == null) {
            // Without a course the title and intro stay as in the layout, no request is made and
            // the list stays empty.
            return;
        }
        title.setText(course.getTitle());
        intro.setText(course.getIntroductionBase());
        ServiceApi.getInstance().getServiceContract(WeiCourseServiceContract.class).getCourseDetail(course.getCourseId(), 1,
                new Callback<Course>() {
                    @Override
                    public void success(Course c, Response response) {
                        // Clearing first means a repeated response replaces the rows instead of
                        // appending duplicates; a null article list leaves the screen empty.
                        mArticles.clear();
                        if (c.getArticleList() != null) {
                            mArticles.addAll(c.getArticleList());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failure only shows a toast; any rows already shown remain.
                        ToastUtil.showServerError(ExperienceWeiCourseActivity.this);
                    }
                });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_experience_wei_course;
    }
}
