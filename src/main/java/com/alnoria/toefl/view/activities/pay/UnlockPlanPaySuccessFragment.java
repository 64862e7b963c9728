/*
 * Shows the success message after a plan unlock is paid, with one button that closes the payment
 * and order-list screens still open and starts the plan settings screen. The message arrives as an
 * argument, is read in initView and written to the view in fillData, so fillData depends on
 * initView having run first.
 */
package com.alnoria.toefl.view.activities.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.baofen.SaveScorePlanSettingsActivity;
import com.alnoria.toefl.view.activities.savescores.SaveScoresOrderListActivity;

public class UnlockPlanPaySuccessFragment extends PayFragment {
    public static final String TAG = UnlockPlanPaySuccessFragment.class.getSimpleName();

    public static final String ARG_MESSAGE = "arg_message";

    /**
     * Created in initView; fillData and initViewListener use its views.
     */
    private ViewHolder mViewHolder;

    /**
     * Stays empty when there are no arguments; a bundle without ARG_MESSAGE makes getString return
     * null, which replaces the empty default.
     */
    private String mDisplayMessage = "";

    public static UnlockPlanPaySuccessFragment newInstance(String displayMessage) {
        UnlockPlanPaySuccessFragment result = new UnlockPlanPaySuccessFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, displayMessage);
        result.setArguments(args);
        return result;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fm_savescores_unlock_plan_pay_success, container, false);
        mViewHolder = new ViewHolder(view);

        // read arguments
        Bundle args = getArguments();
        if (args != null) {
            mDisplayMessage = args.getString(ARG_MESSAGE);
        }

        return view;
    }

    @Override
    public void initViewListener() {

        mViewHolder.textViewStartToExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();

            }
        });
    }

    private void next() {

        // Does nothing once the fragment is detached, since getActivity() is then null.
        if (getActivity() != null) {

            // close previous activities
            if (PayActivity.instance != null && !PayActivity.instance.isFinishing()) {
                PayActivity.instance.finish();
            }

            SaveScoresOrderListActivity orderListActivity = SaveScoresOrderListActivity.getInstance();
            if (orderListActivity != null && !orderListActivity.isFinishing()) {
                orderListActivity.finish();
            }

            // start to exercise
            getActivity().startActivity(new Intent(getActivity(), SaveScorePlanSettingsActivity.class));
        }
    }

    @Override
    public void fillData() {
        mViewHolder.textViewMessage.setText(mDisplayMessage);
    }

    @Override
    public String getTitle() {
        return "支付结果";
    }

    /**
     * Looks up the two views of the layout once, when initView creates it.
     */
    private class ViewHolder {
        public TextView textViewMessage;
        public TextView textViewStartToExercise;

        public ViewHolder(View view) {
            textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
            textViewStartToExercise = (TextView) view.findViewById(R.id.textViewStartToExercise);
        }
    }
}
