/*
 * Builds a PullListView around a two-item adapter with no activity and checks its header, its
 * footer and its load-more callback directly.
 */
package com.alnoria.toefl.widgets;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** 列表页的约定：头部占位置 0（数据从 1 开始，页面用 position - 1 取数据），没拉时不占高度，打开上拉加载后点“查看更多”只回调一次，直到 stopLoadMore */
@RunWith(RobolectricTestRunner.class)
public class PullListViewTest {

    @Test
    public void headerTakesPositionZeroAndLoadMoreWaitsForStop() {
        Context context = RuntimeEnvironment.getApplication();
        PullListView lv = new PullListView(context);
        final int[] loads = new int[1];
        lv.setXListViewListener(new PullListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        lv.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("TPO1", "TPO2")));
        assertEquals("TPO1", lv.getItemAtPosition(1));
        // The count is the two items plus the header at 0 and the footer at 3.
        assertEquals(4, lv.getAdapter().getCount());
        // Exact 720 by 1280 specs force a real layout, so child 0, the header, has a measured
        // height to check.
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 720, 1280);
        assertEquals(0, lv.getChildAt(0).getHeight());         // the header hides until pulled

        // Position 3 is the footer view. Clicks before setPullLoadEnable(true) do nothing. After
        // it, a second click while loading adds nothing, and stopLoadMore lets the next click
        // count again.
        View footer = lv.getAdapter().getView(3, null, lv);
        footer.performClick();
        assertEquals(0, loads[0]);
        lv.setPullLoadEnable(true);
        footer.performClick();
        footer.performClick();
        assertEquals(1, loads[0]);
        lv.stopLoadMore();
        footer.performClick();
        assertEquals(2, loads[0]);
    }
}
