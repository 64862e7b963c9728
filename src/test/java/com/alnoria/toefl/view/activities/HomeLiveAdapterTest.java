/*
 * Checks that HomeLiveAdapter rewrites a recycled row's button label. A row first bound to a
 * broadcast with status 2 is passed back as convertView for a status-1 broadcast, and its button
 * must then read 回放.
 */
package com.alnoria.toefl.view.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.LiveBroadListInfo.ResultBean.BroadCastsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeLiveAdapterTest {

    /** A finished broadcast shown in a row that showed a live one reads 回放, not 直播中. */
    @Test
    public void recycledRowShowsPlayback() {
        BroadCastsBean live = new BroadCastsBean();
        live.setBroadcastStatue(2);
        BroadCastsBean finished = new BroadCastsBean();
        finished.setBroadcastStatue(1);
        HomeLiveAdapter adapter = new HomeLiveAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(live, finished));
        // Passing this row back as convertView for position 1 is what exercises reuse; a null
        // convertView would build a fresh row.
        View row = adapter.getView(0, null, null);
        row = adapter.getView(1, row, null);
        assertEquals("回放", ((Button) row.findViewById(R.id.btn_home_live)).getText().toString());
    }
}
