/*
 * Shows one page of orders, paid or unpaid, from an array placed in its arguments by the pager
 * adapter. fillData switches between the empty placeholder and the list. For type id 1 it then
 * posts to the pay-status endpoint and chooses the adapter flag from the reply; other types get
 * true at once. On the paid page, tapping a row may post a refund fragment on EventBus, and the
 * hosting activity pushes it.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.OrderInfo;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.view.activities.savescores.adapter.SaveScoresAdapter;
import com.alnoria.toefl.view.activities.savescores.order.OrderHandler;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;
import com.alnoria.toefl.view.global.Constant;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 订单列表
 *
 */
public class SaveScoresOrderListFragment extends SaveScoresFragment {
    /**
     * Argument key for the OrderResult[] shown by this page.
     */
    public static final String LISTDATA = "LISTDATA";
    public static final String TITLE = "TITLE";

    private ListView listView;
    private View noData;
    boolean hasPay;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View inflate = inflater.inflate(R.layout.fm_savescores_list, container, false);
        listView = (ListView) inflate.findViewById(R.id.listView);
        noData = inflate.findViewById(R.id.noData);
        // Read here because initViewListener checks it, so initView has to run first.
        hasPay = getArguments().getBoolean("hasPay", false);
        return inflate;
    }

    @Override
    public void initViewListener() {
        // Only the paid page gets a row click handler.
        if (hasPay) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row view's tag is the adapter's ViewHolder. Its order and list go into
                    // the refund fragment's arguments under "ORDERINFO" and "DATA".
                    SaveScoresAdapter.ViewHolder holder = (SaveScoresAdapter.ViewHolder) view.getTag();
                    if (allowRefund(holder.orderInfo)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DATA", holder.list);
                        bundle.putSerializable("ORDERINFO", holder.orderInfo);
                        SaveScoresRefundFragment saveScoresRefundFragment = new SaveScoresRefundFragment();
                        saveScoresRefundFragment.setArguments(bundle);
                        // Posted rather than added here; the activity's onEvent puts it on the
                        // fragment stack.
                        EventBus.getDefault().post(saveScoresRefundFragment);
                    }
                }
            });
        }
    }

    /**
     * A null order gives false. A type with no registered handler gives true. Otherwise the
     * handler decides.
     */
    private boolean allowRefund(OrderInfo orderInfo) {
        boolean allowed = false;
        if (orderInfo != null) {
            OrderHandler handler = OrderManager.getInstance(getActivity()).getOrderHandler(orderInfo.productTypeId);
            if (handler == null || handler.allowRefund()) {
                allowed = true;
            }
        }
        return allowed;
    }

    @Override
    public void fillData() {
        Bundle arguments = getArguments();
        final OrderResult[] data = (OrderResult[]) arguments.getSerializable(LISTDATA);
        // A null or empty array shows the placeholder, but an adapter is still set with the same
        // array below.
        if (data == null || data.length <= 0) {
            noData.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        int currentTypeID = arguments.getInt("currentTypeID");
        if (currentTypeID == 1) {// 只有类型id为1 才判断同步
            payStatus(data);
        } else {
            // Types other than 1 skip the network check and always pass true.
            listView.setAdapter(new SaveScoresAdapter(data, getActivity(), true));
        }
    }

    private void payStatus(final OrderResult[] data) {
        // POST with no parameters. A reply with status 0 passes true, any other status passes
        // false, and a network error also passes false.
        NormalPostRequest postRequest = new NormalPostRequest(Constant.payStatus, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Gson fills only the message and status fields of Result from the
                            // reply.
                            Result result = new Gson().fromJson(jsonObject.toString(), Result.class);
                            if (result.status == 0) {
                                listView.setAdapter(new SaveScoresAdapter(data, getActivity(), true));
                            } else {
                                listView.setAdapter(new SaveScoresAdapter(data, getActivity(), false));
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged, so the list keeps whatever adapter
                            // it had, or none.
                            Log.e("托福考前班订单", "参数错误");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listView.setAdapter(new SaveScoresAdapter(data, getActivity(), false));
            }
        });
        // requestQueue is declared in SaveScoresFragment.
        requestQueue.add(postRequest);
    }

    @Override
    public String getTitle() {
        return getArguments().getString(TITLE);
    }

    /**
     * Target type for Gson; only status affects the adapter choice.
     */
    class Result {
        String message;
        int status;
    }
}
