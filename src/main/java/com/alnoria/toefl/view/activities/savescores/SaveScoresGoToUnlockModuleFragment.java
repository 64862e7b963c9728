/*
 * Shows the names of locked modules that were passed in when the fragment was created, plus a link
 * that leaves this screen and asks for the module-unlock list. newInstance stores the names in the
 * argument Bundle, and fillData later reads them back from there. initView inflates the layout and
 * builds mViewHolder. initViewListener and fillData both read mViewHolder, so they depend on
 * initView having already run.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.toefl.R;

import de.greenrobot.event.EventBus;

public class SaveScoresGoToUnlockModuleFragment extends SaveScoresFragment {
    public static final String TAG = SaveScoresGoToUnlockModuleFragment.class.getSimpleName();

    public static final String ARG_LOCKED_MODULE_NAMES = "arg_locked_module_names";

    /**
     * Holds the two TextViews found once in initView; it stays null until initView runs.
     */
    private ViewHolder mViewHolder;

    /**
     * Starts as an empty string and is replaced by the argument value each time fillData runs.
     */
    private String mLockedModuleNames = "";

    /**
     * Keeps the names in the fragment's arguments rather than a field, so the value comes back
     * when the system re-creates the fragment from its saved state.
     */
    public static SaveScoresGoToUnlockModuleFragment newInstance(String lockedModuleNames) {
        SaveScoresGoToUnlockModuleFragment result = new SaveScoresGoToUnlockModuleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LOCKED_MODULE_NAMES, lockedModuleNames);
        result.setArguments(args);

        return result;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_goto_unlock_module, container, false);
        mViewHolder = new ViewHolder(view);
        return view;
    }

    @Override
    public void initViewListener() {
        mViewHolder.textViewGotoUnlockPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment leaves the back stack before the next screen is requested.
                removeFromBackStack();
                // A new fragment instance is itself the event object, and whichever EventBus
                // subscriber receives it decides how it is shown.
                EventBus.getDefault().post(UnlockModuleListFragment.newInstance());
            }
        });
    }

    @Override
    public void fillData() {
        mLockedModuleNames = getArguments().getString(ARG_LOCKED_MODULE_NAMES);
        mViewHolder.textViewLockedPlanNames.setText(mLockedModuleNames);
    }

    @Override
    public String getTitle() {
        return "解锁全日制练习";
    }

    /**
     * Caches the view lookups so that the listener setup and fillData do not repeat findViewById.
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
