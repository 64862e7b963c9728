/*
 * Lists practice modules fetched from FullTimeProductServiceContract.ftDeblockProdList and lets
 * the user tick modules that are not yet unlocked. After a sign-in check, the next-step click puts
 * the ticked modules into the order handler's cart and moves to the contact-detail step with key
 * 26. The fragment subscribes itself on the default EventBus in initView and unsubscribes in
 * onDestroy, so a completed login carrying REQUEST_CODE reloads the list. Loading goes through the
 * busy view and the service call, then ends either in a fresh adapter with the data view or in a
 * toast with the retry view.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.app.Activity;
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
import com.alnoria.toefl.event.OnLoginCompletedEvent;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.savescores.adapter.UnlockModuleProductListAdapter;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;
import com.alnoria.toefl.view.activities.savescores.order.handler.UnlockModuleOrderHandler;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UnlockModuleListFragment extends SaveScoresFragment {

    /**
     * Passed to signIn and matched again in onEvent, which ties a login result back to this
     * screen.
     */
    public static final int REQUEST_CODE = 4002;

    private ViewHolder mViewHolder;
    private UnlockModuleOrderHandler mOrderHandler;
    private UnlockModuleProductListAdapter mAdapter;

    /**
     * Holds the ticks read by the last next-step attempt that got past the sign-in check; each
     * such attempt replaces it.
     */
    private List<ProductInfo> checkedItems;

    public UnlockModuleListFragment() {

    }

    public static UnlockModuleListFragment newInstance() {
        UnlockModuleListFragment result = new UnlockModuleListFragment();
        return result;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_unlock_module_list, container, false);
        mViewHolder = new ViewHolder(view);
        // Key 26 here is the same value nextStep passes to switchToContactDetailFragment.
        mOrderHandler = OrderManager.getInstance(getActivity()).getOrderHandler(26, UnlockModuleOrderHandler.class);
        // The check keeps a single registration if initView runs more than once, since EventBus
        // rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in initView so login events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initViewListener() {
        mViewHolder.textViewNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
        mViewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductInfo item = (ProductInfo) mAdapter.getItem(position);
                // Already unlocked modules can never be selected
                item.checked = !item.hasUnlocked() && !item.checked;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void nextStep() {
        // The short-circuit skips the sign-in check entirely while mAdapter is null, and nothing
        // happens unless signIn returns true.
        if (mAdapter != null && signIn(REQUEST_CODE)) {
            checkedItems = mAdapter.getCheckItems();
            if (checkedItems == null || checkedItems.isEmpty()) {
                ToastUtil.show(getActivity(), "请选择要解锁的练习模块");
            } else {
                // The cart is emptied before adding, so it holds exactly the current ticks.
                mOrderHandler.clearShoppingCart();
                for (ProductInfo item : checkedItems) {
                    mOrderHandler.appendProduct(item);
                }
                switchToContactDetailFragment(26);
            }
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
                .getServiceContract(FullTimeProductServiceContract.class)
                .ftDeblockProdList(GloableParameters.userInfo.getToken(), new Callback<ProductListResponse>() {
                    @Override
                    public void success(ProductListResponse productListResponse, Response response) {
                        if (!productListResponse.isSuccess()) {
                            ToastUtil.show(getActivity(), productListResponse.getErrorMessage());
                            switchToRetryView();
                        } else {
                            bindData(productListResponse.result);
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
        // A new adapter is built on every load and replaces the previous one along with any ticks
        // made in it; the item click reads the mAdapter field at click time, so it acts on the
        // latest list.
        mAdapter = new UnlockModuleProductListAdapter(getActivity(), items);
        mViewHolder.listView.setAdapter(mAdapter);
        switchToDataView();
    }

    /**
     * EventBus delivers posted OnLoginCompletedEvent objects here because of the onEvent method
     * name; the two checks ignore cancelled logins and logins started with another request code.
     */
    public void onEvent(OnLoginCompletedEvent event) {
        if (event.resultCode == Activity.RESULT_OK && event.requestCode == REQUEST_CODE) {
            fillData();
        }
    }

    @Override
    public String getTitle() {
        return "解锁练习模块";
    }

    private class ViewHolder {
        public ListView listView;
        public TextView textViewNextStep;

        public ViewHolder(View view) {
            listView = (ListView) view.findViewById(R.id.listView);
            textViewNextStep = (TextView) view.findViewById(R.id.textViewNextStep);
        }
    }
}
