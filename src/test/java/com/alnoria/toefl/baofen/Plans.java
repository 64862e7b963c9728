package com.alnoria.toefl.baofen;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Test helper: the save-score plan list, where the user starts, continues or unlocks a plan. */
public final class Plans {

    /** The plans that the server stand-in offers (stubs/server/data/baofen/plans.json). */
    public static final int COUNT = 10;

    private Plans() {
    }

    /** Taps the challenge button of a plan row in the plan list; returns the screen it starts. */
    public static Intent tap(int row) throws Exception {
        SaveScorePlanListActivity plans = Robolectric.buildActivity(SaveScorePlanListActivity.class).setup().get();
        final ListView lv = (ListView) plans.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() == COUNT;
            }
        }));
        Screens.tap(Screens.row(lv, row).findViewById(R.id.ll_tiaozhan));
        return Screens.nextStarted(plans, 5000);
    }
}
