/*
 * Checks that CommonAdapter sends each row to the delegate whose isForViewType accepts it, and
 * reports one view type per added delegate. It also checks that the chosen type reaches convert
 * through the holder, and that null data counts as zero rows.
 */
package com.alnoria.toefl.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import com.alnoria.toefl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 多种行：每行由认领它的 delegate 决定 viewType；只有一个 delegate 时它管所有行（如论坛的置顶帖/普通帖） */
@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    static class Adapter extends CommonAdapter<String> {
        /**
         * Records "viewType:item" for every convert call in call order, so the routing can be
         * compared as one list.
         */
        final List<String> bound = new ArrayList<>();

        Adapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        protected void convert(ViewHolder holder, String item, int position) {
            bound.add(holder.getItemViewType() + ":" + item);
        }
    }

    static AdapterDelegate<String> delegate(final int viewType, final String prefix) {
        // Each delegate claims the items that start with its prefix and uses the simple_title
        // layout with the given view type.
        return new AbsAdapterDelegate<String>(viewType, R.layout.simple_title) {
            @Override
            public boolean isForViewType(String item, int count, int position) {
                return item.startsWith(prefix);
            }
        };
    }

    @Test
    public void rowsGoToTheDelegateThatClaimsThem() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        Adapter adapter = new Adapter(context, Arrays.asList("top:a", "body:b", "body:c"));
        // The top delegate has type 1 and the body delegate type 0, which gives two view types.
        adapter.addDelegate(delegate(1, "top"));
        adapter.addDelegate(delegate(0, "body"));
        assertEquals(2, adapter.getViewTypeCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each getView call has no recycled view, so convert runs once for every row, in
            // order.
            adapter.getView(i, null, parent);
        }
        assertEquals(Arrays.asList("1:top:a", "0:body:b", "0:body:c"), adapter.bound);

        Adapter single = new Adapter(context, Arrays.asList("x", "y"));
        // A delegate built from a layout alone takes every row. Row 1, y, is bound with view type
        // 0.
        single.addDelegate(new AbsAdapterDelegate<String>(R.layout.simple_title));
        single.getView(1, null, parent);
        assertEquals(Arrays.asList("0:y"), single.bound);
        // A null list gives a count of 0 instead of failing.
        assertEquals(0, new Adapter(context, null).getCount());
    }
}
