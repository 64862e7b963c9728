/*
 * Lets the user pick a coupon for each unlock plan in the order, then moves on to order
 * confirmation. With a positive product id in the arguments, it loads that one product from the
 * server, and a single coupon pick ends the flow. Otherwise it walks through the type-21 products
 * the order handler already holds, showing one plan's coupon list at a time. Each pick appends the
 * current plan and records its coupon id in the handler, then binds the next plan or switches to
 * confirmation. Returning from the back stack restarts the walk from the first plan.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.Coupon;
import com.alnoria.toefl.entity.ProductDetail;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.savescores.adapter.UnlockPlanCouponListAdapter;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;
import com.alnoria.toefl.view.activities.savescores.order.handler.UnlockPlanOrderHandler;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.viewmodel.Product;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

// 用户选择已解锁的高分计划及对应可用礼物
public class SaveScoresUnlockPlanCouponFragment extends SaveScoresFragment {
    public static final String ARG_PRODUCT_ID = "arg_product_id";

    private ViewHolder mViewHolder;
    private UnlockPlanOrderHandler mOrderHandler;
    private int mProductId = -1; // 大于0时只加载该产品的详情，否则依次处理用户选中的解锁计划
    private UnlockPlanCouponListAdapter mAdapter;
    private Product mCurrentPlan; // 当前正在选择礼物的解锁计划

    public static final String TAG = SaveScoresUnlockPlanCouponFragment.class.getSimpleName();

    public static SaveScoresUnlockPlanCouponFragment newInstance() {
        SaveScoresUnlockPlanCouponFragment result = new SaveScoresUnlockPlanCouponFragment();
        return result;
    }

    public static SaveScoresUnlockPlanCouponFragment newInstance(int productId) {
        SaveScoresUnlockPlanCouponFragment result = new SaveScoresUnlockPlanCouponFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_PRODUCT_ID, productId);
        result.setArguments(args);

        return result;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fm_savescores_choose_unlock_plan_coupon, container, false);
        mViewHolder = new ViewHolder(view);

        // Fetched for product type 21. That is the same value used to filter plans and the one
        // passed to switchToOrderConfirmationFragment.
        mOrderHandler = OrderManager.getInstance(getActivity()).getOrderHandler(21, UnlockPlanOrderHandler.class);

        Bundle args = getArguments();
        // A fragment made by the no-argument newInstance has no arguments and so runs in
        // multi-plan mode.
        if(args == null){
            mProductId = -1;
        }else{
            mProductId = getArguments().getInt(ARG_PRODUCT_ID, -1);
        }

        return view;
    }

    @Override
    public void initViewListener() {
        mViewHolder.listViewUnlockPlanGiftProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A coupon tap is the only way forward, and each tap commits that coupon for the
                // plan shown.
                Coupon currentItem = (Coupon) mAdapter.getItem(position);

                nextStep(currentItem);
            }
        });

        // Retry goes through fillData, which clears the current plan and either rebinds or sends
        // the request again.
        mViewHolder.dataContainerViewChooseUnlockPlanCoupon.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillData();
            }
        });
    }

    private void bindData() {
        // A null current plan means starting over with the first selected type-21 plan. If there
        // is none, the retry view is shown instead of an empty list.
        if(mCurrentPlan == null){
            mCurrentPlan = getFirstPlan();

            if(mCurrentPlan == null){
                Logger.d(TAG, "未选择任何解锁高分计划");

                mViewHolder.dataContainerViewChooseUnlockPlanCoupon.switchToRetryView();

                return;
            }
        }

        mViewHolder.textViewUnlockPlanName.setText(mCurrentPlan.getDisplayName() + ":");

        // The adapter is created once and later given each next plan's coupons through swap.
        if(mViewHolder.listViewUnlockPlanGiftProducts.getAdapter() == null){
            mAdapter = new UnlockPlanCouponListAdapter(getActivity(), mCurrentPlan.getCouponList());
            mViewHolder.listViewUnlockPlanGiftProducts.setAdapter(mAdapter);
        }else {
            mAdapter.swap(mCurrentPlan.getCouponList());
        }

        mViewHolder.dataContainerViewChooseUnlockPlanCoupon.switchToDataView();
    }

    private void reset() {
        // In single-product mode nothing is reset, so the loaded plan stays on screen.
        if(mProductId <= 0) {
            mCurrentPlan = null;
            bindData();
        }
    }

    @Override
    public void fillData() {
        mCurrentPlan = null;

        if(mProductId <= 0) {
            bindData();
        }else{
            loadProductDetail(mProductId);
        }
    }

    private void loadProductDetail(int productId) {
        // Skipping while the busy view is up keeps repeated retry taps from starting overlapping
        // requests.
        if(!mViewHolder.dataContainerViewChooseUnlockPlanCoupon.isBusyViewShowing()){
            mViewHolder.dataContainerViewChooseUnlockPlanCoupon.switchToBusyView();

            ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).
                    getProductById(GloableParameters.userInfo.getToken(), productId, new Callback<ProductDetail>() {
                        @Override
                        public void success(ProductDetail productDetail, Response response) {
                            // An unsuccessful result shows the retry view and the server's error
                            // message. A successful one becomes the current plan.
                            if (!productDetail.isSuccess()) {
                                mViewHolder.dataContainerViewChooseUnlockPlanCoupon.switchToRetryView();
                                Toast.makeText(getActivity(), productDetail.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                mCurrentPlan = productDetail.result;

                                bindData();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            mViewHolder.dataContainerViewChooseUnlockPlanCoupon.switchToRetryView();
                            Toast.makeText(getActivity(), ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public String getTitle() {
        return "高分计划";
    }

    @Override
    public void onPoppedFromBackStack() {
        super.onPoppedFromBackStack();

        reset();
    }

    private void switchToConfirmOrderFragment(){
        switchToOrderConfirmationFragment(21);
    }

    /**
     * Returns the first selected product of type 21, or null when there is none.
     */
    private Product getFirstPlan() {
        Product product = null;
        List<Product> selectedClasses = mOrderHandler.getUserSelectedProducts();

        for (int i = 0; i < selectedClasses.size(); i++) {
            Product tmp = selectedClasses.get(i);
            if(tmp.getProductTypeId() == 21){
                product = tmp;
                break;
            }
        }

        return product;
    }

    /**
     * Finds the current plan by type 21 and id, then returns the entry right after it in the
     * selected list. For example, with selections [A, B] and current A it returns B, and with
     * current B it returns null. It also returns null when the current plan is not in the list.
     */
    private Product getNextPlan() {
        Product result = null;

        List<Product> selectedClasses = mOrderHandler.getUserSelectedProducts();
        for (int i = 0; i < selectedClasses.size(); i++) {
            Product tmp = selectedClasses.get(i);
            if(tmp.getProductTypeId() != 21 || mCurrentPlan.getId() != tmp.getId()){
                continue;
            }

            // Once a match is found the loop ends, whether or not a next entry exists.
            if(i + 1 < selectedClasses.size()) {
                result = selectedClasses.get(i + 1);
            }
            break;
        }

        return result;
    }

    private void nextStep(Coupon selectedCouponInfo) {
        // Each pick appends the plan and then records its coupon id under the plan's id.
        mOrderHandler.appendProduct(mCurrentPlan);

        // 记录用户选择的coupon id
        mOrderHandler.appendUserSelectedCouponId(mCurrentPlan.getId(), selectedCouponInfo.id);

        // A pick advances to another plan only in multi-plan mode. In single-product mode, or
        // after the last plan, the flow moves to order confirmation.
        if (mCurrentPlan != null && mProductId <= 0){
            Product nextSelectedPlan = getNextPlan();
            if(nextSelectedPlan != null){
                mCurrentPlan = nextSelectedPlan;
                bindData();
            }else {
                switchToConfirmOrderFragment();
            }
        }else {
            switchToConfirmOrderFragment();
        }
    }

    /**
     * Looks up this screen's views once, in initView.
     */
    private class ViewHolder {
        public DataContainerView dataContainerViewChooseUnlockPlanCoupon;
        public ListView listViewUnlockPlanGiftProducts;
        public TextView textViewUnlockPlanName;

        public ViewHolder(View view) {
            dataContainerViewChooseUnlockPlanCoupon = (DataContainerView) view.findViewById(R.id.dataContainerViewChooseUnlockPlanCoupon);
            listViewUnlockPlanGiftProducts = (ListView) view.findViewById(R.id.listViewUnlockPlanGiftProducts);
            textViewUnlockPlanName = (TextView) view.findViewById(R.id.textViewUnlockPlanName);
        }
    }
}
