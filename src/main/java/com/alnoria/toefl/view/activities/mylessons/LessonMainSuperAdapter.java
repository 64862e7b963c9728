/*
 * Displays a user's lesson orders as list rows and carries out the row actions: paying,
 * cancelling, choosing a teacher, viewing the schedule or resubmitting. getView fills each row
 * from an OrderInfo, and getMyStatus turns the order status and the request status into one action
 * code that decides which buttons show and what they do. Paying fetches the order detail through
 * Retrofit and then opens PayActivity. Cancelling first asks for confirmation in showDialog, then
 * posts a delete request through the shared Volley queue; if the reply allows it, the row is
 * removed from the backing list and the list is refreshed.
 */
package com.alnoria.toefl.view.activities.mylessons;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.WalletServiceContract;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.ProductTypeId;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.mylessons.mylessonsbean.OrderInfo;
import com.alnoria.toefl.view.activities.pay.PayActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LessonMainSuperAdapter extends BaseAdapter {

    /**
     * This holds the caller's own list object, not a copy, so removing an order in cancleReserve
     * also changes the caller's list. The constructor may replace it with null, and the count and
     * item methods allow for that.
     */
    private List<OrderInfo> orderInfoList = new ArrayList<>();
    private Context mContext;
    /**
     * Comes from the application-wide Volley queue and is used only by cancleReserve.
     */
    private RequestQueue requestQueue;

    public LessonMainSuperAdapter(Context mContext, int gvPosition, List<OrderInfo> orderInfoList) {
        this.mContext = mContext;
        this.orderInfoList = orderInfoList;
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a list view asks for no rows.
        return orderInfoList != null ? orderInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orderInfoList != null ? orderInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever an earlier order is removed.
        return position;
    }

    /**
     * Holds the holder of the row being bound in the current getView call and is reassigned on
     * every call. Click listeners capture the row position, not this field.
     */
    private ViewHolder1 holder1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (orderInfoList != null) {
            if (convertView == null) {
                holder1 = new ViewHolder1();
                // A new row is inflated only when no recycled view is offered. Its child views are
                // looked up once and kept in the tag, so recycled rows skip the findViewById
                // calls.
                convertView = View.inflate(mContext, R.layout.item_myclass_pay_lv, null);
                holder1.time = (TextView) convertView.findViewById(R.id.time);
                holder1.to_pay = (TextView) convertView.findViewById(R.id.to_pay);
                holder1.course_title = (TextView) convertView.findViewById(R.id.course_title);
                holder1.price = (TextView) convertView.findViewById(R.id.price);
                holder1.school = (TextView) convertView.findViewById(R.id.school);
                holder1.hours = (TextView) convertView.findViewById(R.id.hours);
                holder1.total_price = (TextView) convertView.findViewById(R.id.total_price);
                holder1.sale = (TextView) convertView.findViewById(R.id.sale);
                holder1.final_price = (TextView) convertView.findViewById(R.id.final_price);
                holder1.pay = (TextView) convertView.findViewById(R.id.pay);
                holder1.cancle = (TextView) convertView.findViewById(R.id.cancle);
                convertView.setTag(holder1);
            } else {
                holder1 = (ViewHolder1) convertView.getTag();
            }

            // Shows the lesson period as start and end joined by the Chinese word for "to".
            holder1.time.setText(((OrderInfo) getItem(position)).start + "至" + ((OrderInfo) getItem(position)).end);

            String orderStatusName = ((OrderInfo) getItem(position)).orderStatusName;

            holder1.to_pay.setText(orderStatusName);
            // Sets the status colour and a first visibility for the two buttons from orderStatus
            // alone. Only 2 (unpaid) shows them and sets their pay and cancel labels. The second
            // switch below may override this, and when getMyStatus returns 0 this result stands.
            switch (((OrderInfo) getItem(position)).orderStatus) {
                case 1:
                    holder1.to_pay.setTextColor(mContext.getResources().getColor(R.color.tv_green));
                    holder1.pay.setVisibility(View.GONE);
                    holder1.cancle.setVisibility(View.GONE);
                    break;

                case 2:// 未付款
                    holder1.to_pay.setTextColor(mContext.getResources().getColor(R.color.tv_red));
                    holder1.pay.setVisibility(View.VISIBLE);
                    holder1.cancle.setVisibility(View.VISIBLE);
                    holder1.pay.setText("付款");
                    holder1.cancle.setText("取消订单");
                    break;
                case 3:
                    holder1.to_pay.setTextColor(mContext.getResources().getColor(R.color.tv_green));
                    holder1.pay.setVisibility(View.GONE);
                    holder1.cancle.setVisibility(View.GONE);
                    break;
                case 4:
                    holder1.to_pay.setTextColor(mContext.getResources().getColor(R.color.tv_green));
                    holder1.pay.setVisibility(View.GONE);
                    holder1.cancle.setVisibility(View.GONE);
                    break;
                case 5:
                    holder1.to_pay.setTextColor(mContext.getResources().getColor(R.color.tv_green));
                    holder1.pay.setVisibility(View.GONE);
                    holder1.cancle.setVisibility(View.GONE);
                    break;
                case 6:
                    holder1.to_pay.setTextColor(mContext.getResources().getColor(R.color.tv_green));
                    holder1.pay.setVisibility(View.GONE);
                    holder1.cancle.setVisibility(View.GONE);
                    break;
                default:
                    holder1.to_pay.setTextColor(mContext.getResources().getColor(R.color.tv_green));
                    holder1.pay.setVisibility(View.GONE);
                    holder1.cancle.setVisibility(View.GONE);
                    break;
            }

            holder1.course_title.setText(((OrderInfo) getItem(position)).orderName);
            // The hourly price is formatted by CcUtils and shown with a yuan sign and a per-hour
            // suffix.
            holder1.price.setText("￥" + CcUtils.getPriceStyle(((OrderInfo) getItem(position)).price) + "/小时");

            // TextUtils.isEmpty treats both null and "" as empty, so a missing school name hides
            // the line instead of showing blank text.
            if (!TextUtils.isEmpty(((OrderInfo) getItem(position)).schoolName)) {
                holder1.school.setVisibility(View.VISIBLE);
                holder1.school.setText(((OrderInfo) getItem(position)).schoolName);
            } else {
                holder1.school.setVisibility(View.GONE);
            }

            holder1.hours.setText("x" + ((OrderInfo) getItem(position)).buyCount + "小时");
            // The total, discount and amount-paid lines each show only for a value above zero.
            // Zero or negative amounts hide the line.
            if (((OrderInfo) getItem(position)).amount > 0) {
                holder1.total_price.setVisibility(View.VISIBLE);
                holder1.total_price.setText("总价:￥" + CcUtils.getPriceStyle(((OrderInfo) getItem(position)).amount));
            } else {
                holder1.total_price.setVisibility(View.GONE);
            }
            if (((OrderInfo) getItem(position)).privilege > 0) {
                holder1.sale.setVisibility(View.VISIBLE);
                holder1.sale.setText("已优惠:￥" + CcUtils.getPriceStyle(((OrderInfo) getItem(position)).privilege));
            } else {
                holder1.sale.setVisibility(View.GONE);
            }
            if (((OrderInfo) getItem(position)).actualAmount > 0) {
                holder1.final_price.setVisibility(View.VISIBLE);
                holder1.final_price.setText("实付:￥" + CcUtils.getPriceStyle(((OrderInfo) getItem(position)).actualAmount));
            } else {
                holder1.final_price.setVisibility(View.GONE);
            }
            // Example: orderStatus 1 with status 7 maps to 5, which shows a resubmit button
            // opening ReChooseActivity. orderStatus 2 maps to 1, the unpaid case, whatever the
            // status.
            int myStatus = getMyStatus(((OrderInfo) getItem(position)).orderStatus, ((OrderInfo) getItem(position)).status);
            switch (myStatus) {

                // Each case sets the button text and visibility again because rows are recycled. A
                // view last used for another state would otherwise keep the wrong label or
                // listener. Case 1 relies on the labels set in the first switch for orderStatus 2.
                case 1:// 未付款
                    holder1.pay.setVisibility(View.VISIBLE);
                    holder1.pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(
                                    mContext.getApplicationContext(),
                                    "选课-1对1", "付款");
                            // Looks the order up again by the position captured when the row was
                            // bound.
                            pay(orderInfoList.get(position).orderNum);
                        }
                    });
                    holder1.cancle.setVisibility(View.VISIBLE);
                    holder1.cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(
                                    mContext.getApplicationContext(),
                                    "选课-1对1", "取消订单");
                            showDialog(position);
                        }
                    });
                    break;
                case 2:
                    // Status 1 hides the button. Status 2 relabels it to choose a teacher. The
                    // listener is attached either way, but a hidden button cannot be clicked.
                    if (((OrderInfo) getItem(position)).status == 1) {
                        holder1.pay.setVisibility(View.GONE);
                    } else if (((OrderInfo) getItem(position)).status == 2) {
                        holder1.pay.setText("选择老师");
                        holder1.pay.setVisibility(View.VISIBLE);
                    }
                    holder1.cancle.setVisibility(View.GONE);
                    holder1.pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(
                                    mContext.getApplicationContext(),
                                    "选课-1对1", "选择老师");
                            // Passes the request id and order name so the teacher screen knows
                            // which request it serves.
                            mContext.startActivity(
                                    new Intent(mContext, ChooseTeacherActivity.class).putExtra("reqId",
                                            ((OrderInfo) getItem(position)).reqId)
                                            .putExtra("orderName", ((OrderInfo) getItem(position)).orderName));
                        }
                    });
                    break;
                case 3:
                    holder1.pay.setText("查看课表");
                    holder1.pay.setVisibility(View.VISIBLE);
                    holder1.cancle.setVisibility(View.GONE);
                    holder1.pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(
                                    mContext.getApplicationContext(),
                                    "选课-1对1", "查看课表");
                            mContext.startActivity(new Intent(mContext, MySchedual.class));
                        }
                    });
                    break;
                case 4:
                    holder1.pay.setText("查看课表");
                    holder1.pay.setVisibility(View.VISIBLE);
                    holder1.cancle.setVisibility(View.GONE);
                    holder1.pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(
                                    mContext.getApplicationContext(),
                                    "选课-1对1", "查看课表");
                            mContext.startActivity(new Intent(mContext, MySchedual.class));
                        }
                    });
                    break;
                case 5:
                    holder1.pay.setText("重新提交");
                    holder1.pay.setVisibility(View.VISIBLE);
                    holder1.cancle.setVisibility(View.GONE);
                    holder1.pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(
                                    mContext.getApplicationContext(),
                                    "选课-1对1", "重新提交");
                            mContext.startActivity(new Intent(mContext, ReChooseActivity.class).putExtra(
                                    "reqId", ((OrderInfo) getItem(position)).reqId));
                        }
                    });
                    break;

            }
        }
        return convertView;
    }

    /**
     * Shows a progress dialog and asks the wallet service for the order's details using the
     * logged-in user's token; GloableParameters.userInfo must not be null. The dialog is dismissed
     * in both the success and failure callbacks. A reply that is not successful shows the server's
     * error message. Otherwise an analytics label is chosen from the product type and PayActivity
     * is opened with the detail result under the "ORDER_INFO" key.
     */
    private void pay(final String orderNum) {
        final ProgressDialog dialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.processing_message));
        ServiceApi.getInstance().getServiceContract(WalletServiceContract.class)
                .orderDetail(GloableParameters.userInfo.getToken(), orderNum, new Callback<OrderDetailResult>() {
                    @Override
                    public void success(OrderDetailResult orderDetailResult, Response response) {
                        dialog.dismiss();
                        if (!orderDetailResult.isSuccess()) {
                            Toast.makeText(mContext, orderDetailResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            String name = "";
                            // A product type equal to BEFORE_EXAM is tagged as the exam-prep
                            // class. Every other type is tagged as the high-score plan.
                            if (orderDetailResult.result.orderInfo.productTypeId == ProductTypeId.BEFORE_EXAM) {
                                name = "托福考前班";
                            } else {
                                name = "高分计划";
                            }
                            MobclickAgent.onEvent(mContext, name, "支付");
                            Intent intent = new Intent(mContext, PayActivity.class);
                            intent.putExtra("ORDER_INFO", orderDetailResult.result);
                            mContext.startActivity(intent);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        dialog.dismiss();
                        // Turns the Retrofit error into a message for the user through
                        // ServiceApiErrorHandler.
                        Toast.makeText(mContext, ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError)
                                , Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // Maps the order status and the request status to the action shown on the item
    private int getMyStatus(int orderStatus, int status) {

        // Stays 0 when no case matches: an orderStatus other than 1 or 2, or orderStatus 1 with a
        // status outside 1–7. Then no branch in getView's second switch runs, and the first
        // switch's button state stands.
        int myStatus = 0;
        switch (orderStatus) {
            case 1:
                // Within a paid order, status 1 and 2 lead to choosing a teacher (2). Status 3 and
                // 6 lead to viewing the schedule (3 and 4, handled the same way). Status 4, 5 and
                // 7 lead to resubmitting (5).
                switch (status) {
                    case 1:
                    case 2:// 去选老师
                        myStatus = 2;
                        break;
                    case 3:// 查看课表
                        myStatus = 3;
                        break;
                    case 4:
                    case 5:
                    case 7:// 重新提交
                        myStatus = 5;
                        break;
                    case 6:// 查看课表
                        myStatus = 4;
                        break;
                }
                break;
            case 2:// 未付款订单
                myStatus = 1;
                break;
        }
        return myStatus;
    }

    /**
     * Posts the user's token and the order number to the order-delete endpoint under
     * Constant.JAVA_PATH through the shared Volley queue. The reply is mapped with Gson and its
     * message is always shown to the user.
     */
    private void cancleReserve(String orderNum, final int position) {
        String url = Constant.JAVA_PATH + "/order/delOrder.action";
        Map<String, String> params = new HashMap<>();
        params.put("token", GloableParameters.userInfo.getToken());
        params.put("orderNum", orderNum);
        NormalPostRequest normalPostRequest = new NormalPostRequest(url, params,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Message mInfo = new Gson().fromJson(jsonObject.toString(), Message.class);
                        ToastUtil.show(mContext, mInfo.message);
                        // The row is removed only when the returned status is not 1. position is
                        // the index captured when the cancel button was bound, and
                        // notifyDataSetChanged redraws the list without that entry.
                        if (mInfo.status != 1) {
                            orderInfoList.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure is logged and shown to the user. The list is left unchanged.
                Logger.i("choos", "网络请求失败！");
                ToastUtil.show(mContext, "网络请求失败！");
            }
        });
        requestQueue.add(normalPostRequest);
    }

    /**
     * Gson fills these fields by name from the "message" and "status" keys of the delete reply.
     */
    class Message {
        String message;
        int status;
    }

    /**
     * Caches one row's child views in the row's tag so that recycled rows can be rebound without
     * looking them up again.
     */
    class ViewHolder1 {
        TextView time;
        TextView to_pay;
        TextView course_title;
        TextView price;
        TextView school;
        TextView hours;
        TextView total_price;
        TextView sale;
        TextView final_price;

        TextView pay;
        TextView cancle;
    }

    /**
     * Asks for confirmation before cancelling. Both buttons close the dialog stored in
     * MyDialog.dlgHomeWork. Only the confirm button goes on to cancleReserve, with the order
     * number and position of the chosen row.
     */
    private void showDialog(final int position) {
        MyDialog.showDgLisVocSave(mContext, "提示", "确认取消订单?", "取消后将无法恢复", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog.dlgHomeWork.cancel();
                cancleReserve(orderInfoList.get(position).orderNum, position);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog.dlgHomeWork.cancel();
            }
        });
    }
}
