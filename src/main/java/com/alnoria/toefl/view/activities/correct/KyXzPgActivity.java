/*
 * Shows the user's speaking or writing correction items (CODE 1 or 2), split into five status
 * tabs: a grid of tab buttons above a pager that cannot be swiped. init builds the grid and five
 * KyXzPgActivityFragment pages, each given its index as answerStatus and mCode as questionType,
 * and then initPager attaches them. A grid tap highlights the tab, changes the progress image,
 * switches the page and asks that fragment to reload. flag records the open tab so
 * onActivityResult can pass a returned POSITION to tab 0 or tab 2. The notification named by the
 * ID extra is cancelled on entry.
 */
package com.alnoria.toefl.view.activities.correct;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ContentBean;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.adapters.ContentFragmentPagerAdapter;
import com.alnoria.toefl.widgets.LineGridView;
import com.alnoria.toefl.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class KyXzPgActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "KyXzPgActivity";
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_back)
    TextView xm_pg_rl_iv_back;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_tv_title)
    TextView xm_pg_tv_title;
    @ViewInject(R.id.vp)
    MyViewPager mViewPager;

    @ViewInject(R.id.gridview)
    LineGridView gridview;

    @ViewInject(R.id.iv_jindu)
    ImageView iv_jindu;
    private ContentFragmentPagerAdapter mAdapter;
    /**
     * 1 口语批改
     * 2 写作批改
     */
    private int mCode = 1;
    private int currentPosition = 0;
    private NotificationManager manager;

    private String msgId;

    private List<ContentBean> list = new ArrayList<>();

    private class MyAdapter extends BaseAdapter {

        /**
         * Index of the highlighted cell, kept in step with the pager by setSelectItem.
         */
        private int currentItem = 0;

        @Override
        public int getCount() {
            // Fixed at five, matching the lengths of texts and images.
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a new cell.
            View v = View.inflate(KyXzPgActivity.this, R.layout.gride_list_item, null);

            LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll);
            ImageView iv = (ImageView) v.findViewById(R.id.iv);
            TextView tv = (TextView) v.findViewById(R.id.tv);

            if (position == currentItem) {
                ll.setBackgroundColor(getResources().getColor(R.color.choose_gray_bg));
            } else {
                ll.setBackgroundColor(getResources().getColor(R.color.white));
            }

            iv.setImageResource(images[position]);
            tv.setText(texts[position]);

            return v;
        }

        public void setSelectItem(int position) {
            currentItem = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Index of the tab now shown, set in init and on each grid tap; onActivityResult reads it to
     * pick the fragment.
     */
    public int flag = 0;

    MyAdapter myAdapter;
    String[] texts = {"全部", "待抢作业", "待选老师", "待批改", "已批改"};
    int[] images = {R.drawable.btn_myclass, R.drawable.btn_dqwork, R.drawable.btn_dqteache, R.drawable.btn_daipi, R.drawable.btn_yipi};
    /**
     * Indexed by tab position. Entry 0 is never shown, because position 0 hides the image, and
     * entries 0 and 1 use the same drawable.
     */
    int[] imagesJindu = {R.drawable.jindu_1_1, R.drawable.jindu_1_1, R.drawable.jindu_1_2, R.drawable.jindu_1_3, R.drawable.jindu_1_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ky_xz_pg);
        ViewUtils.inject(this);

        init();
    }

    private void init() {
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // CODE sets the title and is passed to each fragment as questionType; a value other than 1
        // or 2 leaves the layout's title unchanged.
        mCode = getIntent().getIntExtra("CODE", 1);
        // CURRENT_POSITION must be 0 to 4, because it indexes imagesJindu and selects both the
        // grid cell and the pager page.
        currentPosition = getIntent().getIntExtra("CURRENT_POSITION", 0);
        //清除通知栏
        msgId = getIntent().getStringExtra("ID");
        Logger.i(TAG, "currentPosition==" + currentPosition);
        // Cancels the notification whose id arrived as the string extra ID.
        msgRead(msgId);
        //设置进度图片
        if (currentPosition != 0) {
            iv_jindu.setVisibility(View.VISIBLE);
            iv_jindu.setImageResource(imagesJindu[currentPosition]);
        } else {
            iv_jindu.setVisibility(View.GONE);
        }

        flag = currentPosition;
        switch (mCode) {
            case 1:
                xm_pg_tv_title.setText("口语批改");
                break;
            case 2:
                xm_pg_tv_title.setText("写作批改");
                break;
        }

        myAdapter = new MyAdapter();
        gridview.setAdapter(myAdapter);
        myAdapter.setSelectItem(currentPosition);
        gridview.setOnItemClickListener(KyXzPgActivity.this);

        // One fragment per status, 0 to 4, in the same order as the grid cells, so a grid position
        // maps directly to its page.
        for (int i = 0; i < 5; i++) {
            ContentBean contentBean = new ContentBean();
            Fragment kyXzPgActivityFragment = new KyXzPgActivityFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("answerStatus", i);
            bundle.putInt("questionType", mCode);
            kyXzPgActivityFragment.setArguments(bundle);
            contentBean.setmFragment(kyXzPgActivityFragment);
            list.add(contentBean);
        }

        initPager();
    }

    private void initPager() {
        mAdapter = new ContentFragmentPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(mAdapter);
        // Swiping is disabled, so pages change only through the grid.
        mViewPager.setScrollble(false);
        mViewPager.setCurrentItem(currentPosition, false);
        // A limit of 5 keeps all five pages attached while tabs change.
        mViewPager.setOffscreenPageLimit(5);
    }

    @OnClick(R.id.xm_pg_rl_iv_back)
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        myAdapter.setSelectItem(position);

        //设置进度图片
        if (position != 0) {
            iv_jindu.setVisibility(View.VISIBLE);
            iv_jindu.setImageResource(imagesJindu[position]);
        } else {
            iv_jindu.setVisibility(View.GONE);
        }

        // The page switch is not animated. The chosen fragment reloads on every tap, including a
        // tap on the tab already shown.
        mViewPager.setCurrentItem(position, false);
        flag = position;
        ((KyXzPgActivityFragment) list.get(position).getmFragment()).initNetData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with result code 1 is handled, and only on tabs 0 and 2; POSITION
        // defaults to 0 when it is absent.
        if (requestCode == 1 && resultCode == 1) {
            switch (flag) {
                case 0:
                    ((KyXzPgActivityFragment) list.get(flag).getmFragment()).setAllData(data.getIntExtra("POSITION", 0));
                    break;
                case 2:
                    ((KyXzPgActivityFragment) list.get(flag).getmFragment()).removeData(data.getIntExtra("POSITION", 0));
                    break;
            }
        }
    }

    public void msgRead(String id) {
        try {
            // A missing or non-numeric ID makes parseInt throw NumberFormatException, which is
            // logged, and no notification is cancelled.
            manager.cancel(Integer.parseInt(id));
        } catch (NumberFormatException e1) {
            Logger.w(TAG, "" + e1);
        }
    }
}
