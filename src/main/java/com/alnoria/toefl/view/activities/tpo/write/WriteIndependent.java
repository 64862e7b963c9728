/*
 * Hosts a WriteFragmentHome in R.id.container and passes it the intent's origin as its ORIGIN
 * argument. onCreate runs findView, setListener and init in that order, because the listeners and
 * the title need the views found first. The analysis and paradigm buttons read the first entry of
 * the fragment's static instance list and open WriteAnalysis or WriteParadigm with it, doing
 * nothing while that list is empty. MobclickAgent page tracking is paired in onResume and onPause.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.view.activities.tpo.write.fragment.WriteFragmentHome;
import com.alnoria.toefl.widgets.PullListView;

/**
 * 写作主界面
 */
public class WriteIndependent extends FragmentActivity implements PullListView.IXListViewListener, View.OnClickListener {

    private static final String TAG = "WriteIndependent";
    private WriteFragmentHome writeFragmentHome;
    private Intent intent;
    private String origin;
    private TextView xm_pg_tv_top_title;
    private ImageView xm_pg_rl_iv_back;
    private TextView analysis;
    private TextView paradigm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_independent);

        findView();
        setListener();
        init();

    }

    protected void findView() {
        xm_pg_rl_iv_back = (ImageView) this.findViewById(R.id.xm_pg_rl_iv_back);
        analysis = (TextView) this.findViewById(R.id.analysis);
        paradigm = (TextView) this.findViewById(R.id.paradigm);
        xm_pg_tv_top_title = (TextView) this.findViewById(R.id.xm_pg_tv_top_title);
    }

    protected void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        analysis.setOnClickListener(this);
        paradigm.setOnClickListener(this);
    }

    protected void init() {
        intent = getIntent();
        // Extras are tried in the order TPO, JIJING_DULI, JIJING_COMPOSITE, and only the first
        // non-null one is used. With TPO set, the title is left as laid out. With JIJING_DULI it
        // ends as 独立写作. With JIJING_COMPOSITE, the first branch writes 独立写作 and the second
        // overwrites it with 综合写作. With none set, origin stays null and the title ends as 综合写作.
        origin = intent.getStringExtra("TPO");
        if (origin == null) {
            origin = intent.getStringExtra("JIJING_DULI");
            xm_pg_tv_top_title.setText("独立写作");
        }
        if (origin == null) {
            origin = intent.getStringExtra("JIJING_COMPOSITE");
            xm_pg_tv_top_title.setText("综合写作");
        }

        writeFragmentHome = new WriteFragmentHome();
        Bundle args = new Bundle();
        args.putString("ORIGIN", origin);
        writeFragmentHome.setArguments(args);
        // replace rather than add, so the container holds only this one fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, writeFragmentHome).commit();

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.analysis:
                intent = new Intent(this, WriteAnalysis.class);
                // Uses the first question, index 0, not the page currently shown. The size check
                // keeps get(0) from throwing before the list is filled, for example while the TPO
                // download is still pending.
                if (WriteFragmentHome.instance.lists.size() != 0) {
                    intent.putExtra("PARADIGM", WriteFragmentHome.instance.lists.get(0).getParadigm());
                    startActivity(intent);
                    overridePendingTransition(R.anim.up_in, R.anim.up_exit_alpha);
                }
                break;
            case R.id.paradigm:
                intent = new Intent(this, WriteParadigm.class);
                if (WriteFragmentHome.instance.lists.size() != 0) {
                    // WriteParadigm reads these two extras as its origin and the question id it
                    // requests discussions for.
                    intent.putExtra("ORIGIN", WriteFragmentHome.instance.lists.get(0).getOrigin());
                    intent.putExtra("QUESTION_ID", WriteFragmentHome.instance.lists.get(0).getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.up_in, R.anim.up_exit_alpha);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
    }
}
