/*
 * Shows the names of locked plans handed in at creation, plus a link that removes this screen and
 * requests the plan-unlock list. The names travel through the argument Bundle: newInstance writes
 * them and fillData reads them back. initView inflates the layout and creates mViewHolder. The
 * listener setup and data filling both go through mViewHolder, so initView must run before either
 * of them.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.toefl.R;

import de.greenrobot.event.EventBus;

public class SaveScoresGoToUnlockPlanFragment extends SaveScoresFragment {
    public static final String TAG = SaveScoresGoToUnlockPlanFragment.class.getSimpleName();

    public static final String ARG_LOCKED_PLAN_NAMES = "arg_locked_plan_names";

    /**
     * Null until initView has inflated the layout and looked up both TextViews.
     */
    private ViewHolder mViewHolder;

    /**
     * Its empty initial value is overwritten by whatever fillData reads from the arguments, which
     * may be null.
     */
    private String mLockedPlanNames = "";

    /**
     * Putting the names into the arguments lets them survive when the system re-creates the
     * fragment, unlike a plain field.
     */
    public static SaveScoresGoToUnlockPlanFragment newInstance(String lockedPlanNames) {
        SaveScoresGoToUnlockPlanFragment result = new SaveScoresGoToUnlockPlanFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LOCKED_PLAN_NAMES, lockedPlanNames);
        result.setArguments(args);

        return result;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_goto_unlock_plan, container, false);
        mViewHolder = new ViewHolder(view);
        return view;
    }

    @Override
    public void initViewListener() {
        mViewHolder.textViewGotoUnlockPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is removed from the back stack first, before the event is posted.
                removeFromBackStack();
                // The posted object is a new fragment instance, and an EventBus subscriber
                // elsewhere decides how to display it.
                EventBus.getDefault().post(SaveScoresUnlockPlanListFragment.newInstance());
            }
        });
    }

    @Override
    public void fillData() {
        mLockedPlanNames = getArguments().getString(ARG_LOCKED_PLAN_NAMES);
        mViewHolder.textViewLockedPlanNames.setText(mLockedPlanNames);
    }

    @Override
    public String getTitle() {
        return "高分计划";
    }

    /**
     * Looks up both TextViews once per inflated view so that the listener setup and fillData can
     * use them directly.
     */
    private class ViewHolder {
        public TextView textViewLockedPlanNames;
        public TextView textViewGotoUnlockPlan;

        public ViewHolder(View view) {
            textViewLockedPlanNames = (TextView) view.findViewById(R.id.textViewLockedPlanNames);
            textViewGotoUnlockPlan = (TextView) view.findViewById(R.id.textViewGotoUnlockPlan);
        }
    }
}
