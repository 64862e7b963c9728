/*
 * Loads today's plan for the signed-in user from the plan service and fills a vertical list with
 * views built from the reply. The BaseFragment hooks supply the layout, create the ViewHolder,
 * wire the retry view and start the first load. getData sends the request with the user token from
 * GloableParameters. On a reply it adds an exercise view or a not-logged-in view, and
 * getCurrentDirectSeeding then adds a course view or a placeholder and shows the data.
 * flag_is_loading is shared by both methods and the callbacks: it is set when a request starts and
 * cleared in each branch of the reply handling.
 */
package com.alnoria.toefl.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.PlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.TodayPlan;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.plan.NoLoginView;
import com.alnoria.toefl.view.activities.plan.PlanTodayCourseView;
import com.alnoria.toefl.view.activities.plan.PlanTodayExerciseView;
import com.alnoria.toefl.view.global.GloableParameters;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlanFragment extends BaseFragment {

    private ViewHolder mHolder;

    /**
     * Blocks overlapping requests from initialize and the retry view.
     */
    private boolean flag_is_loading;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_plan;
    }

    @Override
    protected void findView(View view) {
        mHolder = new ViewHolder(view);
    }

    @Override
    protected void setListener() {
        mHolder.dcv.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    @Override
    public void initialize() {
        // An exception thrown while starting the request is printed, not passed on.
        try{
            getData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private synchronized void getData() {
        if (!flag_is_loading){
            flag_is_loading = true;
            // Clears the views of an earlier load so repeated loads do not stack them.
            mHolder.ll_plan_main.removeAllViews();
            mHolder.dcv.switchToBusyView();
            ServiceApi.getInstance().getServiceContract(PlanServiceContract.class).getTodayHyPlan(GloableParameters.userInfo.getToken(), new Callback<TodayPlan>() {
                @Override
                public void success(TodayPlan todayPlan, Response response) {
                    mHolder.ll_plan_main.removeAllViews();
                    // When the fragment is detached, no views are built; only the flag is reset so
                    // that a later load can run.
                    if (getActivity() == null){
                        flag_is_loading = false;
                    }else{
                        if (todayPlan.isSuccess()){
                            PlanTodayExerciseView planTodayExerciseView = new PlanTodayExerciseView(getActivity());
                            planTodayExerciseView.bindData(todayPlan.result);
                            mHolder.ll_plan_main.addView(planTodayExerciseView);
                            getCurrentDirectSeeding(todayPlan, todayPlan.result.isMember);
                        }else{
                            // Status 2 adds a not-logged-in view set to state 4, but still goes on
                            // to add the course section.
                            if (todayPlan.status == 2){
                                NoLoginView noLoginView = new NoLoginView(getActivity());
                                noLoginView.setStatus(4);
                                mHolder.ll_plan_main.addView(noLoginView);
                                getCurrentDirectSeeding(todayPlan, todayPlan.result.isMember);
                            }else{
                                // Any other failed status shows the server's message and the retry
                                // view.
                                ToastUtil.showToast(getActivity(), todayPlan.getMessage());
                                mHolder.dcv.switchToRetryView();
                                flag_is_loading = false;
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // Network and conversion errors from Retrofit land here and show a fixed
                    // message.
                    ToastUtil.showToast(getActivity(), "当前无网络或者网络不给力，请检查网络或稍候再试");
                    mHolder.dcv.switchToRetryView();
                    flag_is_loading = false;
                }
            });
        }
    }

    /**
     * Adds the course section below the views already in the list and finishes the load. With no
     * directSeeding entries it adds a placeholder whose state depends on status. For example,
     * status 1 gives setStatus(0), and any other value, such as 0, gives setStatus(1). With
     * entries, it binds the whole result and the status to a course view.
     */
    private synchronized void getCurrentDirectSeeding(TodayPlan todayPlan, int status){

        if (todayPlan.result.directSeeding == null || todayPlan.result.directSeeding.size() == 0){
            NoLoginView noLoginView = new NoLoginView(getActivity());
            if (status == 1) {
                noLoginView.setStatus(0);
            }else{
                noLoginView.setStatus(1);
            }
            mHolder.ll_plan_main.addView(noLoginView);
        }else{
            PlanTodayCourseView planTodayCourseView = new PlanTodayCourseView(getActivity());
            planTodayCourseView.bindData(todayPlan.result,status);
            mHolder.ll_plan_main.addView(planTodayCourseView);
        }

        // For a successful reply, the flag is cleared and the data view shown only here, after the
        // last view is added.
        flag_is_loading = false;
        mHolder.dcv.switchToDataView();

    }

    private class ViewHolder {

        public DataContainerView dcv;
        public LinearLayout ll_plan_main;

        public ViewHolder(View view) {
            dcv = (DataContainerView) view.findViewById(R.id.dcv);
            ll_plan_main = (LinearLayout) view.findViewById(R.id.ll_plan_main);
        }

    }
}
