/*
 * Lists the full-time courses of one type and starts an order for the ones the user checks. The
 * title and type id come from newInstance arguments. fillData loads the product list first, then
 * the unlock-module list, and only after both succeed does bindData fill the list view. Tapping a
 * row toggles its checked flag. The purchase button either sends the user to unlock modules when
 * any checked course is still locked, or fills the order handler's cart and moves to the contact
 * step. Navigation works by posting the next fragment on the default EventBus.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.FullTimeProductServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.ProductInfo;
import com.alnoria.toefl.entity.ProductListResponse;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.savescores.adapter.FullTimeCourseListAdapter;
import com.alnoria.toefl.view.activities.savescores.order.OrderHandler;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FullTimeCourseListFragment extends SaveScoresFragment {

    /**
     * Argument keys written by newInstance and read in initView.
     */
    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_TYPE_ID = "arg_type_id";

    private ViewHolder mViewHolder;

    private List<ProductInfo> mProductList;
    /**
     * Used only to look up display names by category for locked products.
     */
    private List<ProductInfo> mUnlockModuleList;
    /**
     * Stays null until a non-empty list loads; nextStep does nothing while it is null.
     */
    private OrderHandler mOrderHandler;

    private FullTimeCourseListAdapter mAdapter;

    /**
     * Used only when there are no arguments; arguments without a title make it null.
     */
    private String mTitle = "全日制辅课";
    private int mTypeId = -1;
    /**
     * Taken from the first loaded product and passed to the contact step; -1 until the list loads
     * with at least one item.
     */
    private int mProductTypeId = -1;

    /**
     * parentProductId is stored as the type id later sent to ftProdList.
     */
    public static FullTimeCourseListFragment newInstance(String title, int parentProductId) {
        FullTimeCourseListFragment result = new FullTimeCourseListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_TYPE_ID, parentProductId);
        result.setArguments(args);
        return result;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {

        View view = inflater.inflate(R.layout.fragment_full_time_course_list, container, false);
        mViewHolder = new ViewHolder(view);

        Bundle args = getArguments();
        if (args != null) {
            mTitle = args.getString(ARG_TITLE);
            mTypeId = args.getInt(ARG_TYPE_ID, -1);
        }
        return view;
    }

    @Override
    public void initViewListener() {
        mViewHolder.purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });

        mViewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checked flag lives on the ProductInfo itself, so the adapter's getCheckItems
                // sees the toggle after the redraw.
                ProductInfo item = (ProductInfo) mAdapter.getItem(position);
                item.checked = !item.checked;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void nextStep() {
        // Does nothing until both the adapter and the order handler exist, that is, until data has
        // loaded.
        if (mAdapter != null && mOrderHandler != null) {
            List<ProductInfo> checkedProducts = mAdapter.getCheckItems();
            if(checkedProducts.isEmpty()) {
                ToastUtil.show(getActivity(), "请选择要购买的课程");
            } else {
                String lockedModuleNames = getLockedModuleNames(checkedProducts);
                // Any locked product blocks the whole purchase, even if others are unlocked.
                if(!TextUtils.isEmpty(lockedModuleNames)) {
                    switchToGoToUnlockModuleFragment(lockedModuleNames);
                } else {
                    // The cart is emptied first, so it holds exactly the current selection;
                    // checking A and B twice still leaves two entries.
                    mOrderHandler.clearShoppingCart();
                    for(ProductInfo product : checkedProducts) {
                        mOrderHandler.appendProduct(product);
                    }

                    switchToContactDetailFragment(mProductTypeId);
                }
            }
        }
    }

    private void switchToGoToUnlockModuleFragment(String lockedModuleNames) {
        if(!TextUtils.isEmpty(lockedModuleNames)) {
            SaveScoresGoToUnlockModuleFragment fragment = SaveScoresGoToUnlockModuleFragment.newInstance(lockedModuleNames);
            EventBus.getDefault().post(fragment);
        }
    }

    /**
     * Joins the names of locked items with newlines, skipping unlocked ones. Locked items A and B
     * give "A\nB"; all unlocked gives "", which nextStep treats as nothing to unlock.
     */
    private String getLockedModuleNames(List<ProductInfo> items) {
        StringBuilder result = new StringBuilder();
        for(ProductInfo item : items) {
            if(!item.hasUnlocked()) {
                String moduleName = getModuleNameByCategoryId(item.category, item.name);
                if(result.length() > 0) {
                    result.append("\n" + moduleName);
                } else {
                    result.append(moduleName);
                }
            }
        }

        return result.toString();
    }

    @Override
    public void fillData() {
        setActionBarTitle(mTitle);
        loadProductList(mTypeId);
    }

    /**
     * Returns the name of the first unlock module whose category matches; with no list, an empty
     * list or no match it returns the product's own name.
     */
    private String getModuleNameByCategoryId(int categoryId, String fallbackValue) {
        if(mUnlockModuleList != null && !mUnlockModuleList.isEmpty()) {
            for (ProductInfo productInfo : mUnlockModuleList) {
                if (productInfo.category == categoryId) {
                    return productInfo.getName();
                }
            }
            return fallbackValue;
        } else {
            return fallbackValue;
        }
    }

    /**
     * Shows the busy view until either bindData shows the data or a failure shows the retry view.
     */
    private void loadProductList(int typeId) {
        switchToBusyView();

        FullTimeProductServiceContract service = ServiceApi.getInstance().getServiceContract(FullTimeProductServiceContract.class);
        service.ftProdList(GloableParameters.userInfo.getToken(), mTypeId, new Callback<ProductListResponse>() {
            @Override
            public void success(ProductListResponse productListResponse, Response response) {
                // The HTTP call succeeded but the server reported an error, so its message is
                // shown.
                if (!productListResponse.isSuccess()) {
                    ToastUtil.show(getActivity(), productListResponse.getErrorMessage());
                    switchToRetryView();
                } else {
                    mProductList = productListResponse.result;
                    if (mProductList != null && !mProductList.isEmpty()) {
                        // The first product's type id picks both mProductTypeId and the order
                        // handler used for the whole list.
                        mProductTypeId = mProductList.get(0).productTypeId;
                        mOrderHandler = OrderManager.getInstance(getActivity()).getOrderHandler(mProductList.get(0).productTypeId);
                    }
                    // The second request is chained here, so the list is bound only after both
                    // requests succeed; if it fails, the retry view is shown even though products
                    // arrived.
                    loadUnlockModuleList();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ToastUtil.show(getActivity(), ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError));
                switchToRetryView();
            }
        });
    }

    private void loadUnlockModuleList() {
        FullTimeProductServiceContract service = ServiceApi.getInstance().getServiceContract(FullTimeProductServiceContract.class);
        service.ftDeblockProdList(GloableParameters.userInfo.getToken(), new Callback<ProductListResponse>() {
            @Override
            public void success(ProductListResponse productListResponse, Response response) {
                if (!productListResponse.isSuccess()) {
                    ToastUtil.show(getActivity(), productListResponse.getErrorMessage());
                    switchToRetryView();
                } else {
                    mUnlockModuleList = productListResponse.result;
                    bindData(mProductList);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ToastUtil.show(getActivity(), ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError));
                switchToRetryView();
            }
        });
    }

    private void bindData(List<ProductInfo> items) {
        // A new adapter is built on each load, so earlier checked states are not kept.
        mAdapter = new FullTimeCourseListAdapter(getActivity(), items);
        mViewHolder.listView.setAdapter(mAdapter);
        switchToDataView();
    }


    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Caches the list and purchase button found in the inflated layout.
     */
    private class ViewHolder {

        public ListView listView;
        public TextView purchase;

        public ViewHolder(View view) {

            listView = (ListView) view.findViewById(R.id.listView);
            purchase = (TextView) view.findViewById(R.id.purchase);

        }
    }
}
