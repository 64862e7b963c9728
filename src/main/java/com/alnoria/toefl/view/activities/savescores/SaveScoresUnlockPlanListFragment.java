/*
 * Lists plans fetched from SaveScorePlanServiceContract.prodList for the current token, and lets
 * the user tick plans that are not yet unlocked. The next-step click puts the ticked plans into
 * the order handler's cart and posts the coupon step on the EventBus. fillData drives loading: it
 * shows the busy view and calls the service. The callback then either binds the list and shows the
 * data view, or shows a toast and the retry view. initView must run before initViewListener and
 * fillData, because both use mViewHolder and the click path uses mOrderHandler.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.ProductInfo;
import com.alnoria.toefl.entity.ProductListResponse;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.savescores.adapter.UnlockPlanListAdapter;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;
import com.alnoria.toefl.view.activities.savescores.order.handler.UnlockPlanOrderHandler;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SaveScoresUnlockPlanListFragment extends SaveScoresFragment {

    private ViewHolder mViewHolder;
    private UnlockPlanOrderHandler mOrderHandler;
    /**
     * Stays null until the first successful load, which is why the next-step path checks it before
     * reading ticked items.
     */
    private UnlockPlanListAdapter mAdapter;

    public SaveScoresUnlockPlanListFragment() {

    }

    public static SaveScoresUnlockPlanListFragment newInstance() {
        SaveScoresUnlockPlanListFragment result = new SaveScoresUnlockPlanListFragment();
        return result;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_savescores_unlock_plan_list, container, false);

        mViewHolder = new ViewHolder(view);
        // The handler for key 21 comes from the activity's OrderManager and holds the cart that
        // the next-step click refills.
        mOrderHandler = OrderManager.getInstance(getActivity()).getOrderHandler(21, UnlockPlanOrderHandler.class);
        return view;
    }

    @Override
    public void initViewListener() {
        mViewHolder.textViewNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A token equal to DEFAULT_TOKEN means no user is signed in, so the click opens
                // the login screen instead of moving on.
                boolean notSignIn = GloableParameters.userInfo.getToken().equals(GloableParameters.DEFAULT_TOKEN);
                if (notSignIn) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    switchToChooseCouponFragment();
                }
            }
        });
        mViewHolder.listViewSaveScorePlanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductInfo planInfo = (ProductInfo) mAdapter.getItem(position);
                // Already unlocked plans can never be selected
                planInfo.checked = !planInfo.hasUnlocked() && !planInfo.checked;
                // Redraws the rows so the check boxes show the flag just changed on the
                // ProductInfo object.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void switchToChooseCouponFragment() {
        // A null adapter, when the list has not loaded yet, is handled like an empty selection and
        // only shows a prompt.
        List<ProductInfo> checkItems = mAdapter == null ? null : mAdapter.getCheckItems();
        if (checkItems == null || checkItems.isEmpty()) {
            ToastUtil.show(getActivity(), "请选择要解锁的高分计划");
        } else {
            List<ProductInfo> checkedPlans = mAdapter.getCheckItems();
            // Clearing first makes the cart match the current ticks exactly, so returning to this
            // step and pressing next again does not add the same plan twice.
            mOrderHandler.clearShoppingCart();
            for (ProductInfo plan : checkedPlans) {
                mOrderHandler.appendProduct(plan);
            }
            // Navigation happens by posting the new fragment instance on the default EventBus, and
            // whichever subscriber receives it shows the coupon step.
            EventBus.getDefault().post(SaveScoresUnlockPlanCouponFragment.newInstance());
        }
    }

    @Override
    public void fillData() {
        loadData();
    }

    private void loadData() {
        switchToBusyView();
        ServiceApi
                .getInstance()
                .getServiceContract(SaveScorePlanServiceContract.class)
                .prodList(GloableParameters.userInfo.getToken(), new Callback<ProductListResponse>() {
                    @Override
                    public void success(ProductListResponse result, Response response) {
                        // A reply whose success flag is false is handled like a network failure:
                        // its error message is shown and the retry view replaces the busy view.
                        if (!result.isSuccess()) {
                            ToastUtil.show(getActivity(), result.getErrorMessage());
                            switchToRetryView();
                        } else {
                            bindData(result.result);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        ToastUtil.show(getActivity(), ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError));
                        switchToRetryView();
                    }
                });
    }

    private void bindData(List<ProductInfo> planList) {
        // The callback can arrive after the fragment has left its activity; getActivity then
        // returns null and nothing is bound.
        if (getActivity() != null) {
            if (planList == null) {
                switchToRetryView();
            } else {
                // On the first load the ListView has no adapter, so one is created; later loads
                // reuse it through swap, keeping the same mAdapter instance that the click
                // listeners read.
                if (mViewHolder.listViewSaveScorePlanList.getAdapter() == null) {
                    mAdapter = new UnlockPlanListAdapter(getActivity(), planList);
                    mViewHolder.listViewSaveScorePlanList.setAdapter(mAdapter);
                } else {
                    mAdapter.swap(planList);
                }
                switchToDataView();
            }
        }
    }

    @Override
    public String getTitle() {
        return "高分计划";
    }

    private class ViewHolder {
        public ListView listViewSaveScorePlanList;
        public TextView textViewNextStep;

        public ViewHolder(View view) {
            listViewSaveScorePlanList = (ListView) view.findViewById(R.id.listViewSaveScorePlanList);
            textViewNextStep = (TextView) view.findViewById(R.id.textViewNextStep);
        }
    }

}
