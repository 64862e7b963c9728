/*
 * Checks that MemoryPassageListAdapter builds a row when no recycled view is given, and fills it
 * from the passage at that position, including a sequence label.
 */
package com.alnoria.toefl.view.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.MemoryPassageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MemoryPassageListAdapterTest {

    /** The first rows come without a recycled view: the adapter builds one and shows the passage in it. */
    @Test
    public void firstRowIsBuiltAndShowsItsPassage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MemoryPassageInfo first = new MemoryPassageInfo();
        first.en = "I review my notes.";
        MemoryPassageInfo second = new MemoryPassageInfo();
        second.en = "Short reviews help me.";
        MemoryPassageListAdapter adapter = new MemoryPassageListAdapter(activity, 1, Arrays.asList(first, second));

        // Position 1 is the second passage, and its label reads 第2段, that is position + 1 = 2. The
        // FrameLayout is only the parent used when the row is built.
        android.view.View row = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("Short reviews help me.", ((TextView) row.findViewById(R.id.memory_tv_translate_en)).getText().toString());
        assertEquals("第2段", ((TextView) row.findViewById(R.id.memory_passage_sequence_label)).getText().toString());
    }
}
