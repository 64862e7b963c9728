/*
 * Displays the text passed in the PARADIGM intent extra in a single TextView. The back button and
 * the system back key both close the screen with the same up-exit animation.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.activities.BaseActivity;

public class WriteAnalysis extends BaseActivity implements View.OnClickListener{
    private ImageView xm_pg_rl_iv_back;
    private static final String TAG = "WriteAnalysis";
    private Intent intent;
    private String paradigm;
    private TextView content;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.write_analysis);
    }

    @Override
    protected void findView() {
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        content = (TextView) findViewById(R.id.content);
    }

    @Override
    protected void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
    }

    @Override
    protected void init() {
        intent = getIntent();
        paradigm = intent.getStringExtra("PARADIGM");
        // When the extra is missing, the TextView keeps whatever text the layout gives it.
        if (paradigm != null) {
            content.setText(paradigm);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.xm_pg_rl_iv_back:
                finish();
                // Calling this right after finish makes the close use the up-exit animation
                // instead of the default.
                this.overridePendingTransition(R.anim.up_enter_alpha, R.anim.up_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is sent to the default handler and then finished explicitly, so the same exit
        // animation as the on-screen back button can be applied.
        super.onBackPressed();
        finish();
        this.overridePendingTransition(R.anim.up_enter_alpha, R.anim.up_out);
    }
}
