/*
 * Switches fragments inside one container when a RadioGroup button is checked. The constructor
 * adds the first fragment and registers this object as the group's listener. Each later check
 * finds the index of the checked button among the group's children, then shows the fragment at
 * that index and hides all the others. The optional extra listener then receives that same index.
 * Buttons and fragments are paired purely by position, so the RadioGroup's children must sit in
 * the same order as the list.
 */
package com.alnoria.toefl.view.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 底部 RadioGroup 切换 Fragment：第 i 个 RadioButton 对应 fragments 的第 i 个，
 * 选中时显示对应的 Fragment、隐藏其余，并把下标交给额外的监听
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    private List<Fragment> fragments;
    private RadioGroup rgs;
    private FragmentActivity fragmentActivity;
    private int fragmentContentId;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
        this.fragments = fragments;
        this.rgs = rgs;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;

        // 默认显示第一页
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // Needs a non-empty list, because get(0) fails on an empty one. The other fragments are
        // added later, when showTab first needs them.
        ft.add(fragmentContentId, fragments.get(0));
        ft.commit();
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        for (int i = 0; i < rgs.getChildCount(); i++) {
            // Matching is by child position, so index 2 is the third child of the group. Buttons
            // beyond the end of the fragment list are ignored and do not reach the extra listener.
            if (rgs.getChildAt(i).getId() == checkedId && i < fragments.size()) {
                showTab(i);
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
                }
            }
        }
    }

    private void showTab(int idx) {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = fragments.get(idx);
        // Adds a fragment only on its first selection. After that, show and hide keep it alive, so
        // its view state survives tab switches.
        if (!fragment.isAdded()) {
            ft.add(fragmentContentId, fragment);
        }
        // Only the chosen fragment is shown; every other fragment in the list gets a hide in the
        // same transaction.
        for (int i = 0; i < fragments.size(); i++) {
            if (i == idx) {
                ft.show(fragments.get(i));
            } else {
                ft.hide(fragments.get(i));
            }
        }
        ft.commit();
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    /**
     * 切换 tab 时的额外回调
     */
    public interface OnRgsExtraCheckedChangedListener {
        /**
         * Called after the tab has switched. index is the position of the checked button, which
         * also indexes the fragment list.
         */
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }
}
