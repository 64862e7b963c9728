/*
 * Hosts the score-plan screen: init sets the heading, shows a "设置" action that opens
 * SaveScorePlanSettingsActivity, and puts a BaofenFragment into the placeholder layout to supply
 * the screen's content.
 */
package com.alnoria.toefl.baofen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.fragment.BaofenFragment;

/**
 * 保分计划
 */
public class SaveScorePlanListActivity extends BaseActivity {

    private ViewHolder mViewHolder;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_save_score_plan_list);
    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {
        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mViewHolder.textViewAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SaveScorePlanListActivity.this, SaveScorePlanSettingsActivity
                        .class));
            }
        });
    }

    @Override
    protected void init() {
        mViewHolder.title.setText("高分计划");
        mViewHolder.textViewAction.setText("设置");
        mViewHolder.textViewAction.setVisibility(View.VISIBLE);
        // replace() removes any fragment already in the placeholder before adding this one, tagged
        // with its class name so findFragmentByTag can find it.
        getSupportFragmentManager().beginTransaction().replace(R.id.linearLayoutPlaceHolder, new
                BaofenFragment
                () , BaofenFragment.class.getName()            ).commit();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it; nothing is reloaded here.
        setIntent(intent);
    }

    /**
     * Holds the header views; it is built in findView, so setListener and init depend on findView
     * having run first.
     */
    private class ViewHolder {
        public TextView title;
        public TextView textViewAction;
        public ImageView back;

        public ViewHolder(Activity activity) {
            title = (TextView) activity.findViewById(R.id.title);
            textViewAction = (TextView) activity.findViewById(R.id.textViewAction);
            back = (ImageView) activity.findViewById(R.id.back);
        }
    }
}
