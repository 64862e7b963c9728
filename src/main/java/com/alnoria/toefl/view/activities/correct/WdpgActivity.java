/*
 * Menu screen with a back button and two entries, each opening KyXzPgActivity with a different
 * CODE. Views and click handling are bound through ViewUtils annotations, so findView, setListener
 * and init are empty.
 */
package com.alnoria.toefl.view.activities.correct;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;

public class WdpgActivity extends BaseActivity {
    @ViewInject(R.id.xm_pg_rl_iv_back)
    ImageView xm_pg_rl_iv_back;
    @ViewInject(R.id.rl1)
    RelativeLayout rl1;
    @ViewInject(R.id.rl2)
    RelativeLayout rl2;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_wdpg);
        // Injection must run after setContentView, because the annotated ids are looked up in the
        // layout just set.
        ViewUtils.inject(this);
    }

    @Override
    protected void findView() {

    }


    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
    }

    @OnClick({R.id.xm_pg_rl_iv_back,R.id.rl1,R.id.rl2})
    public void onClicked(View v){
        switch (v.getId()){
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.rl1:
                // The two entries differ only in the CODE extra: 1 for rl1 and 2 for rl2.
                startActivity(new Intent(this, KyXzPgActivity.class).putExtra("CODE",1));
                break;
            case R.id.rl2:
                startActivity(new Intent(this,KyXzPgActivity.class).putExtra("CODE",2));
                break;
        }
    }
}
