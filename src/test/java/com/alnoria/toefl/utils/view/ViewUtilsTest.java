/*
 * Builds a view tree by hand and runs ViewUtils.inject on a Holder, checking the annotation-driven
 * wiring. There are two FrameLayouts, each holding a TextView with the same CHILD id, and a
 * RadioGroup with one button. ViewInject fields, one of them inherited from Base, are resolved
 * under their parentId. The OnClick and OnRadioGroupCheckedChange methods must be bound to the ids
 * they name.
 */
package com.alnoria.toefl.utils.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.utils.view.annotation.event.OnRadioGroupCheckedChange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 注解注入：同一 id 在不同父 View 下按 parentId 区分，数字 id 的点击，RadioGroup 选择 */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
    /**
     * Plain int ids set on views built in the test, so nothing depends on a layout file.
     */
    static final int PARENT_1 = 2131690475;
    static final int PARENT_2 = 2131690474;
    static final int CHILD = 2131690107;
    static final int GROUP = 2131689928;

    /**
     * Keeping first in a superclass makes the test cover injection into inherited fields too.
     */
    static class Base {
        @ViewInject(value = CHILD, parentId = PARENT_1)
        TextView first;
    }

    static class Holder extends Base {
        @ViewInject(value = CHILD, parentId = PARENT_2)
        TextView second;
        View clicked;
        int checked;

        /**
         * One method is bound to both parents. clicked records which view fired.
         */
        @OnClick({PARENT_1, PARENT_2})
        public void onClick(View v) {
            clicked = v;
        }

        @OnRadioGroupCheckedChange(GROUP)
        public void onCheck(RadioGroup group, int checkedId) {
            checked = checkedId;
        }
    }

    @Test
    public void injectsByParentAndWiresNumericIds() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        FrameLayout p1 = parent(context, PARENT_1, "one");
        FrameLayout p2 = parent(context, PARENT_2, "two");
        RadioGroup group = new RadioGroup(context);
        group.setId(GROUP);
        RadioButton rb = new RadioButton(context);
        rb.setId(77);
        group.addView(rb);
        root.addView(p1);
        root.addView(p2);
        root.addView(group);

        Holder h = new Holder();
        // Must run after the tree is complete, since the fields and listeners are looked up inside
        // root.
        ViewUtils.inject(h, root);

        // Both TextViews share CHILD, so only parentId can make first come from PARENT_1 ("one")
        // and second from PARENT_2 ("two").
        assertEquals("one", h.first.getText().toString());
        assertEquals("two", h.second.getText().toString());
        // The click handler must receive the clicked parent itself.
        p2.performClick();
        assertSame(p2, h.clicked);
        // Checking the button must reach onCheck with the button's id, 77.
        rb.setChecked(true);
        assertEquals(77, h.checked);
    }

    private static FrameLayout parent(Context context, int id, String text) {
        FrameLayout p = new FrameLayout(context);
        p.setId(id);
        TextView tv = new TextView(context);
        tv.setId(CHILD);
        tv.setText(text);
        p.addView(tv);
        return p;
    }
}
