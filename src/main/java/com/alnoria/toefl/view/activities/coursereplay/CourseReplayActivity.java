/*
 * Shows a course-replay screen with a fixed list of five category labels beside a pager that holds
 * a single CourseReplayFragment page. onCreate fills the annotated views, attaches MyAdapter to
 * the list and turns off both pull actions, then wraps the fragment in a ContentBean and hands it
 * to the pager. Tapping a row moves the highlight in MyAdapter and posts the row index on the
 * default EventBus. The list and the pager share no state, so the chosen index leaves this class
 * only through that event.
 */
package com.alnoria.toefl.view.activities.coursereplay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ContentBean;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.adapters.ContentFragmentPagerAdapter;
import com.alnoria.toefl.widgets.MyViewPager;
import com.alnoria.toefl.widgets.PullListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CourseReplayActivity extends FragmentActivity {
    @ViewInject(R.id.vp)
    private MyViewPager mViewPager;

    @ViewInject(R.id.xm_pg_lv)
    private PullListView xm_pg_lv;

    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_tv_title)
    TextView xm_pg_tv_title;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_back)
    TextView xm_pg_rl_iv_back;

    private List<ContentBean> list = new ArrayList<>();
    /**
     * Category labels; their count sets both the number of list rows and the pager's offscreen
     * page limit.
     */
    private String[] content = new String[]{"全部", "平日基础班", "周末强化班", "1元好课", "考前那一夜"};
    ContentFragmentPagerAdapter mPagerAdapter;
    MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_replay);
        ViewUtils.inject(this);
        xm_pg_tv_title.setText("课程回放");
        myAdapter = new MyAdapter();
        xm_pg_lv.setPullLoadEnable(false);
        xm_pg_lv.setPullRefreshEnable(false);
        xm_pg_lv.setAdapter(myAdapter);
        xm_pg_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // MyAdapter.getItemId returns the position unchanged, so the id read here is the
                // row's index into content.
                int index = (int) xm_pg_lv.getItemIdAtPosition(position);
                myAdapter.setSelected(index);
                EventBus.getDefault().post(index);
            }
        });
        // Clears the list first so the pager is built with exactly one page.
        list.clear();
        Fragment fm = new CourseReplayFragment();
        ContentBean cb = new ContentBean();
        cb.setmFragment(fm);
        list.add(cb);
        initPager();
    }

    private void initPager() {
        mPagerAdapter = new ContentFragmentPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setScrollble(false);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageMargin(0);
        mViewPager.setCurrentItem(0, false);
        // Keeps up to content.length pages alive on each side of the current one.
        mViewPager.setOffscreenPageLimit(content.length);
    }

    @OnClick(R.id.xm_pg_rl_iv_back)
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
        }
    }

    class MyAdapter extends BaseAdapter {
        /**
         * Index of the highlighted row; it starts at 0, so the first label is highlighted before
         * any tap.
         */
        private int index;

        @Override
        public int getCount() {
            return content.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call without reusing convertView, so the highlight is
            // set from scratch each time.
            View view = View.inflate(CourseReplayActivity.this, R.layout.layout_course_replay_left, null);
            View line = view.findViewById(R.id.line);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            RelativeLayout rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            tv.setText(content[position]);
            // The selected row gets green text, a white background and a visible icon, with its
            // divider hidden; every other row gets the reverse.
            if (index == position) {
                tv.setTextColor(getResources().getColor(R.color.bg_green));
                rl_bg.setBackgroundColor(getResources().getColor(R.color.white));
                iv.setVisibility(View.VISIBLE);
                line.setVisibility(View.GONE);
            } else {
                tv.setTextColor(getResources().getColor(R.color.square_default_text_color));
                rl_bg.setBackgroundColor(getResources().getColor(R.color.share_bg_clicked));
                iv.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
            }
            return view;
        }

        /**
         * Redraws the list only when the selection actually changes, so tapping the already
         * highlighted row does nothing.
         */
        public void setSelected(int position) {
            if (this.index != position) {
                this.index = position;
                notifyDataSetChanged();
            }
        }
    }
}
