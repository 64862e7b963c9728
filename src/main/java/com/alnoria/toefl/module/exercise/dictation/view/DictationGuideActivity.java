/*
 * Shows the dictation guide screen. Tapping the iknow view records the guide as seen, returns
 * result code 29999 and closes with a back animation.
 */
package com.alnoria.toefl.module.exercise.dictation.view;

import android.view.View;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;

public class DictationGuideActivity extends BaseActivity {

    private View iknow;



    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.dictation_guide1);
    }

    @Override
    protected void findView() {
        iknow = findViewById(R.id.iknow);
    }

    @Override
    protected void setListener() {
        // Relies on findView having already set iknow.
        iknow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GloableParameters.dictationGuide.setIsFirstDictation(false);
                // The calling screen can match 29999 to tell that the guide was dismissed.
                setResult(29999);
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
            }
        });

    }

    @Override
    protected void init() {


    }

}
