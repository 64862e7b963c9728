/*
 * Builds the top orders screen: a two-page ViewPager with unpaid orders on page 0 and paid orders
 * on page 1. fillData reads the type id and asks that type's OrderHandler for the order list.
 * Meanwhile loading() switches among spinner, retry warning and pager. On success, bindData
 * creates or refreshes SaveScoresPagerAdapter. The adapter splits orders by orderStatus and gives
 * each page a SaveScoresOrderListFragment holding its own array. The tab buttons and swipes keep
 * the two tab labels styled to match the visible page, and the warning view retries the load.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.OrderListResponse;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.savescores.order.OrderHandler;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;

import java.util.ArrayList;
import java.util.List;

public class SaveScoresPagerFragment extends SaveScoresFragment implements View.OnClickListener {
    public static final String LISTDATA = "LISTDATA";
    public static final String TITLE = "TITLE";

    private ViewPager vp;
    private SaveScoresPagerAdapter adapter;
    private View wait;
    private View no_wifi_warning;
    private TextView noPayIcon;
    private TextView payIcon;
    /**
     * Set in fillData and used for retries, analytics and the page arguments; 0 until fillData
     * runs.
     */
    private int currentTypeID;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View inflate = inflater.inflate(R.layout.fm_savescores_orderpager, container, false);
        wait = inflate.findViewById(R.id.wait);
        no_wifi_warning = inflate.findViewById(R.id.no_wifi_warning);
        vp = (ViewPager) inflate.findViewById(R.id.vp);
        noPayIcon = (TextView) inflate.findViewById(R.id.noPayIcon);
        payIcon = (TextView) inflate.findViewById(R.id.payIcon);
        return inflate;
    }

    @Override
    public void initViewListener() {
        noPayIcon.setOnClickListener(this);
        payIcon.setOnClickListener(this);
        no_wifi_warning.setOnClickListener(this);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag from page 0 toward 1 the reported position stays 0. The paid
                // styling therefore appears only once page 1 is reached.
                if (position == 1) {
                    noPayIcon.setBackgroundResource(R.drawable.btn_laben_1_2);
                    noPayIcon.setTextColor(0xFF9E9E9E);

                    payIcon.setBackgroundResource(R.drawable.btn_laben_2_1);
                    payIcon.setTextColor(0xFFFFFFFF);
                } else {
                    noPayIcon.setBackgroundResource(R.drawable.btn_laben_1_1);
                    noPayIcon.setTextColor(0xFFFFFFFF);

                    payIcon.setBackgroundResource(R.drawable.btn_laben_2_2);
                    payIcon.setTextColor(0xFF9E9E9E);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 1 shows the spinner and 2 shows the retry warning. Any other value, such as the -1 passed on
     * success, shows the pager.
     */
    private void loading(int type) {
        if (type == 1) {
            wait.setVisibility(View.VISIBLE);
            no_wifi_warning.setVisibility(View.GONE);
            vp.setVisibility(View.GONE);
        } else if (type == 2) {
            wait.setVisibility(View.GONE);
            no_wifi_warning.setVisibility(View.VISIBLE);
            vp.setVisibility(View.GONE);
        } else {
            wait.setVisibility(View.GONE);
            no_wifi_warning.setVisibility(View.GONE);
            vp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fillData() {
        // Runs again whenever the activity pops back to this fragment, so every return reloads the
        // list.
        currentTypeID = getArguments().getInt("currentTypeID");
        loadOrderList(currentTypeID);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadOrderList(int productTypeId) {
        // If no handler exists for the type, only a toast follows and the spinner stays visible.
        loading(1);
        OrderHandler orderHandler = OrderManager.getInstance(getActivity()).getOrderHandler(productTypeId);
        if (orderHandler == null) {
            ToastUtil.show(getActivity(), "不支持的产品类型Id: " + productTypeId);
        } else {
            orderHandler.loadOrderList(new OnOperationCompletedListener<OrderHandler, OrderListResponse>() {
                @Override
                public void onOperationCompleted(OrderHandler sender, boolean success, OrderListResponse result, String message) {
                    // On failure the message is shown along with the warning view, whose click
                    // calls this method again.
                    if (!success) {
                        ToastUtil.show(getActivity(), message);
                        loading(2);
                    } else {
                        // The data is bound before the pager is made visible.
                        bindData(result.result);
                        loading(-1);
                    }
                }
            });
        }
    }

    private void bindData(List<OrderResult> testResult) {
        // The callback can arrive after this fragment is detached; binding is then skipped, but
        // loading(-1) still runs.
        if (!isAdded()) return;
        // The first success creates the adapter. Later loads re-split the same adapter in place
        // and notify it.
        if (adapter == null) {
            adapter = new SaveScoresPagerAdapter(testResult, getFragmentManager());
            vp.setAdapter(adapter);
        } else {
            adapter.analysisList(testResult);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getTitle() {
        return getArguments().getString(TITLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retries with the type id from the last fillData.
            case R.id.no_wifi_warning:
                loadOrderList(currentTypeID);
                break;
            case R.id.noPayIcon:
                // Logs an analytics event whose id depends on whether the type is 1, then selects
                // page 0.
                MobclickAgent.onEvent(getActivity(), currentTypeID == 1 ? "托福考前班" : "高分计划", "未支付");
                vp.setCurrentItem(0);
                break;
            case R.id.payIcon:
                // Same event id rule as above, labelled for the paid tab, then selects page 1.
                MobclickAgent.onEvent(getActivity(), currentTypeID == 1 ? "托福考前班" : "高分计划", "已支付");
                vp.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    private class SaveScoresPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Starts empty so that getItem never passes null before analysisList has run.
         */
        private OrderResult[] noPay = {};
        private OrderResult[] hasPay = {};

        public SaveScoresPagerAdapter(List<OrderResult> list, FragmentManager fm) {
            super(fm);
            analysisList(list);
        }

        /**
         * Position 0 gets the unpaid array with hasPay false. Any other position gets the paid
         * array with hasPay true, which enables refund clicks. Each call builds a new fragment
         * from the current arrays and type id.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("currentTypeID", currentTypeID);
            SaveScoresOrderListFragment fragment = null;
            switch (position) {
                case 0:
                    bundle.putSerializable(SaveScoresOrderListFragment.LISTDATA, noPay);//未支付
                    bundle.putBoolean("hasPay", false);
                    fragment = new SaveScoresOrderListFragment();
                    break;
                default:
                    bundle.putSerializable(SaveScoresOrderListFragment.LISTDATA, hasPay);//已支付
                    bundle.putBoolean("hasPay", true);
                    fragment = new SaveScoresOrderListFragment();
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild both pages, so they pick up the
            // newly split arrays.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Always exactly two pages, unpaid and paid.
            return 2;
        }

        public void analysisList(List<OrderResult> list) {
            // A null or empty list leaves both arrays empty, replacing those from the previous
            // load.
            if (list == null) list = new ArrayList<OrderResult>();
            List<OrderResult> nopaylocal = new ArrayList<OrderResult>();
            List<OrderResult> haspaylocal = new ArrayList<OrderResult>();
            for (OrderResult tmp : list) {
                // Status 1, 5 or 6 counts as paid, and every other value counts as unpaid. For
                // example, statuses [1, 2, 5] give two paid orders and one unpaid. Each element
                // must have a non-null orderInfo.
                if (tmp.orderInfo.orderStatus == 1 || tmp.orderInfo.orderStatus == 5 || tmp.orderInfo.orderStatus == 6) {
                    haspaylocal.add(tmp);
                } else {
                    nopaylocal.add(tmp);
                }
            }
            // Both arrays are replaced whole, keeping the order of the input list.
            noPay = nopaylocal.toArray(new OrderResult[0]);
            hasPay = haspaylocal.toArray(new OrderResult[0]);
        }
    }
}
