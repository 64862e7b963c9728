package com.alnoria.toefl.module.exercise.soundmeaning.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.ListenVocabulEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ListenVocalReportTest {

    /** The report tip shows the rate the exercise hands on (read as a float) and its speed, each with two decimals. */
    @Test
    public void thisTimeTipShowsRateAndSpeedWithTwoDecimals() throws Exception {
        // as ListenVocaExercise.executeJumpData starts it after a submit
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListenVocalReport.class)
                .putExtra("title", "音义互辨 1").putExtra("group_id", 21).putExtra("type", 1)
                .putExtra("rate", "66.67").putExtra("speed", "3.50").putExtra("group_level", 2)
                .putExtra("from", 1).putExtra("wrongList", new ArrayList<ListenVocabulEntity>());
        ListenVocalReport report = Screens.open(intent);
        assertEquals("本次练习：正确率:66.67%   平均速度：3.50s/题",
                ((TextView) report.findViewById(R.id.tv_show_right)).getText().toString());
    }
}
