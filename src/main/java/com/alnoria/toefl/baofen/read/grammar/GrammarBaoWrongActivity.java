/*
 * Shows a swipeable series of grammar questions, one page per id in the int array passed under the
 * WrongIds extra. onCreate inflates the layout, binds the views, fills the title and pager from
 * the intent, then hooks the back button. Each page is a GrammarBaoWrongFragment that the inner
 * adapter builds from its position and the matching id. The back button only closes the screen.
 */
package com.alnoria.toefl.baofen.read.grammar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;

public class GrammarBaoWrongActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager vp;
    private ImageView grammer_iv_back;
    private TextView time_count;
    private int fmCount;
    private TextView grammer_title;
    private String unitName;
    private String imOrDi;
    private int[] wrongIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar);
        findView();
        init();
        setListener();
        GlobalApplication.getInstance().addActivity(this);
    }

    private void findView() {
        vp = (ViewPager) findViewById(R.id.vp);
        grammer_iv_back = (ImageView) findViewById(R.id.grammer_iv_back);
        grammer_title = (TextView) findViewById(R.id.grammer_title);
        time_count = (TextView) findViewById(R.id.time_count);
    }

    private void init() {
        unitName = getIntent().getStringExtra("UnitName");
        imOrDi = getIntent().getStringExtra("ImOrDi");
        wrongIds = getIntent().getIntArrayExtra("WrongIds");
        // The page count comes straight from the array, so the intent must carry WrongIds; each
        // position p shows question wrongIds[p].
        fmCount = wrongIds.length;
        grammer_title.setText(unitName);
        time_count.setVisibility(View.GONE);

        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
        vp.setAdapter(myAdapter);
        // Keeps every page alive off screen, so the words a learner marked on one question survive
        // swiping to other pages and back.
        vp.setOffscreenPageLimit(fmCount);
    }

    private void setListener() {
        grammer_iv_back.setOnClickListener(this);
    }

    class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            GrammarBaoWrongFragment fmScoreCard = new GrammarBaoWrongFragment();
            Bundle args = new Bundle();
            args.putInt("fmNum", position);
            args.putInt("fmCount", fmCount);
            args.putString("ImOrDi", imOrDi);
            args.putInt("gId", wrongIds[position]);
            fmScoreCard.setArguments(args);
            return fmScoreCard;
        }

        @Override
        public int getCount() {
            return fmCount;
        }

    }

    /**
     * Converts dp to pixels, adding 0.5 before the int cast to round to nearest: at density 1.5,
     * 15 dp gives 22.5 + 0.5 = 23 px.
     */
    public int dip2px(int dipValue) {
        float scaled = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scaled + 0.5f);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause below so the analytics SDK can time each visit to this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
