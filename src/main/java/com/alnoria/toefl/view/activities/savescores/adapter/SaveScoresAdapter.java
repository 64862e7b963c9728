/*
 * Shows a list of orders, one row per OrderResult, with the order date, status, product lines, any
 * refund, an optional community WeChat number and the net amount paid. getView fills a recycled
 * ViewHolder, and addDetailList rebuilds the product lines and sums their refunds. Cancel, pay and
 * clause clicks all go to this adapter's own onClick, which tells them apart by view id and reads
 * the row position or order number back from the view's tag. Cancelling asks for confirmation,
 * posts a request through the shared Volley queue, and on success marks the in-memory row as
 * status 3 before redrawing. Paying runs two calls in order on the product type's OrderHandler:
 * hasPayed must succeed with a true result, and only then is the order detail fetched and
 * PayActivity started.
 */
package com.alnoria.toefl.view.activities.savescores.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.BooleanApiResponse;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.OrderInfo;
import com.alnoria.toefl.entity.OrderList;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.entity.ProductName;
import com.alnoria.toefl.entity.ProductTypeId;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.CurrencyUtils;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.PurchaseClauseActivity;
import com.alnoria.toefl.view.activities.pay.PayActivity;
import com.alnoria.toefl.view.activities.savescores.order.OrderHandler;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaveScoresAdapter extends BaseAdapter implements View.OnClickListener{

	private Context mContext;
    /**
     * 4dp converted to pixels once, used as the bottom margin between product-line rows in
     * addDetailList.
     */
    private int dp4;
    private int color_red, color_green;
    /**
     * Indexed directly by list position; cancelOrder changes entries in place, so the array is the
     * live state behind every row.
     */
    private OrderResult[] data = new OrderResult[]{};
    /**
     * Used only for dates stored without a hyphen, which getView treats as a millisecond
     * timestamp.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private RequestQueue requestQueue;
    /**
     * Returned by isEnabled for every position, so rows are either all enabled or all disabled.
     */
    private boolean enable = true;

    /**
     * hasLogon becomes the enable flag; the colors, the pixel margin and the request queue are
     * resolved once here rather than on every bind.
     */
    public SaveScoresAdapter(OrderResult[] data, Context context, boolean hasLogon) {
        this.data = data;
        this.enable = hasLogon;
        mContext = context;
        dp4 = CcUtils.dip2px(mContext, 4);
        color_red = context.getResources().getColor(R.color.tv_red);
        color_green = context.getResources().getColor(R.color.tv_green);
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
    }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
    }

    @Override
    public int getCount() {

        return data.length;
    }

    @Override
    public Object getItem(int position) {

        return data[position];
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // Inflates and looks up child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = View.inflate(mContext, R.layout.fm_savescores_orderlist_item, null);
        	holder.item = convertView;
        	holder.orderDate = (TextView) convertView.findViewById(R.id.orderDate);
        	holder.clause = (TextView) convertView.findViewById(R.id.clause);
        	holder.orderState = (TextView) convertView.findViewById(R.id.orderState);
        	holder.detailList = (LinearLayout) convertView.findViewById(R.id.detailList);

        	holder.orderTotal = (TextView) convertView.findViewById(R.id.orderTotal);
        	holder.textViewRefundAmount = (TextView) convertView.findViewById(R.id.textViewRefundAmount);
        	holder.textViewWechatNumber = (TextView) convertView.findViewById(R.id.textViewWechatNumber);
        	holder.operateLayout = convertView.findViewById(R.id.operateLayout);
        	holder.cancel = convertView.findViewById(R.id.cancel);
        	holder.pay = convertView.findViewById(R.id.pay);
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        OrderResult currentOrderInfo = data[position];
        // Re-assigned on every bind because a recycled holder may still carry another order's list
        // and info.
        holder.list = data[position].list;
        holder.orderInfo = data[position].orderInfo;
        String orderDate = data[position].orderInfo.orderDate;
        // A date containing '-' is shown as is; anything else is parsed as epoch milliseconds and
        // formatted as yyyy-MM-dd in the device time zone, so a non-numeric value without a hyphen
        // makes Long.parseLong throw.
        if (!data[position].orderInfo.orderDate.contains("-")) {
            orderDate = format.format(new Date(Long.parseLong(orderDate)));
        }
        holder.orderDate.setText(orderDate);
        holder.clause.setOnClickListener(this);
        // The order number stored here is appended to the agreement URL when the clause view is
        // clicked.
        holder.clause.setTag(data[position].orderInfo.orderNum);
        holder.orderState.setText(data[position].orderInfo.orderStatusName);
        
        // Statuses 1, 5 and 6 are green with actions hidden; 2 (red) and 4 (green) show cancel and
        // pay; 3 is red with actions hidden; any other status leaves color and visibility as a
        // previous bind of this recycled view set them.
        switch (data[position].orderInfo.orderStatus) {
            case 1:
            case 5:
            case 6:
                holder.operateLayout.setVisibility(View.GONE);
                holder.orderState.setTextColor(color_green);
                break;
            case 2:
            case 4:
                if (data[position].orderInfo.orderStatus == 4) {
                    holder.orderState.setTextColor(color_green);
                } else {
                    holder.orderState.setTextColor(color_red);
                }
                holder.operateLayout.setVisibility(View.VISIBLE);
                holder.cancel.setOnClickListener(this);
                // The position is stored as an Integer and read back in onClick through
                // String.valueOf and Integer.parseInt.
                holder.cancel.setTag(Integer.valueOf(position));
                holder.pay.setOnClickListener(this);
                holder.pay.setTag(Integer.valueOf(position));
                break;
            case 3:
                holder.orderState.setTextColor(color_red);
                holder.operateLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        
        BigDecimal totalRefund;
		// Rebuilds the product lines and returns the sum of their refunds, which drives both the
		// refund line and the net total below.
		totalRefund = addDetailList(holder,currentOrderInfo.list, currentOrderInfo.orderInfo.productTypeId);
		// The refund line appears only when the summed refund is above zero.
		if(CurrencyUtils.isGreaterThan(totalRefund, BigDecimal.ZERO)){
			holder.textViewRefundAmount.setVisibility(View.VISIBLE);
			holder.textViewRefundAmount.setText("退款金额: " + CurrencyUtils.formatCurrency(totalRefund, true));
		}else{
			holder.textViewRefundAmount.setVisibility(View.GONE);
		}
		
		if(allowShowWechatNumber(currentOrderInfo)){
			holder.textViewWechatNumber.setVisibility(View.VISIBLE);
			holder.textViewWechatNumber.setText("社群微信号: " + currentOrderInfo.weixin);
		}else{
			holder.textViewWechatNumber.setVisibility(View.GONE);
		}
		
		// Net paid is actualAmount minus the refunds, e.g. 100.00 paid with 30.00 refunded shows
		// 70.00.
		String totalStr = "实付: " + CurrencyUtils.formatCurrency(data[position].orderInfo.actualAmount.subtract(totalRefund));
        holder.orderTotal.setText(totalStr);
        return convertView;
    }

	/**
	 * True only when productTypeId is 1, the order status is 1 and weixin is non-empty; a null
	 * result gives false.
	 */
	private boolean allowShowWechatNumber(OrderResult orderResult) {
    	boolean allow = false;
    	if(orderResult != null){
	    	int orderStatus = orderResult.orderInfo.orderStatus;
	    	allow = orderResult.orderInfo.productTypeId == 1 && !TextUtils.isEmpty(orderResult.weixin) && orderStatus == 1;
    	}
    	return allow;
	}

	@Override
    public boolean isEnabled(int position) {

        return enable;
    }

    /**
     * Returns ZERO without touching the detail container when the list is null or empty; otherwise
     * adds one row per line and returns the summed refunds.
     */
    private BigDecimal addDetailList(ViewHolder viewHolder,OrderList[] list, int productTypeId) {
        BigDecimal totalRefund = BigDecimal.ZERO;
        if (list == null || list.length == 0) {
            return totalRefund;
        }

        // The holder is recycled, so old rows are removed before the lines for this order are
        // added.
        viewHolder.detailList.removeAllViews();
        for (OrderList tmp : list) {
        	totalRefund = totalRefund.add(tmp.refund);
        	RelativeLayout relativeLayout = new RelativeLayout(mContext);
        	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        			ViewGroup.LayoutParams.MATCH_PARENT,
        			ViewGroup.LayoutParams.WRAP_CONTENT);
        	// Only a bottom margin, so consecutive lines are spaced by dp4 with no gap above the
        	// first.
        	layoutParams.setMargins(0, 0, 0, dp4);
            relativeLayout.setLayoutParams(layoutParams);
        	
        	RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(
        			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	// The name sits at the left edge and the price is pinned to the right, both vertically
        	// centred in the same row.
        	leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            TextView left = new TextView(mContext);
            left.setTextSize(19);
            left.setText(ProductName.getDisplayProductName(tmp.productName, productTypeId));
            left.setLayoutParams(leftLayoutParams);
            relativeLayout.addView(left);
            
            RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(
            		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            TextView right = new TextView(mContext);
            right.setTextSize(15);
            right.setText(CurrencyUtils.formatCurrency(tmp.price));
            right.setLayoutParams(rightLayoutParams);
            relativeLayout.addView(right);
            
            viewHolder.detailList.addView(relativeLayout);
        }
        return totalRefund;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value before rounding half-up to two places,
     * so 2.675 becomes "2.67" because the stored value is slightly below 2.675.
     */
    private String toBigDecimal(double num) {

        BigDecimal bigDecimal = new BigDecimal(num);

        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

	@Override
	public void onClick(View view) {
		// One listener serves cancel, clause and pay; the view id picks the action, and the tag
		// carries either a position or an order number.
		switch (view.getId()) {
		case R.id.cancel:
			final int position = Integer.parseInt(String.valueOf(view.getTag()));
			String s = "";
            // The analytics label depends only on whether productTypeId is 1.
            s = data[position].orderInfo.productTypeId == 1 ? "托福考前班" : "高分计划";
            MobclickAgent.onEvent(mContext, s, "取消订单");
			MyDialog.showDg(mContext,
					"提示",
					"确认取消订单?取消后将",
					"无法恢复",
					"取消",
					"确定",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Both dialog buttons dismiss the static dialog held by MyDialog; only
							// the confirm button goes on to cancelOrder with the position captured
							// at click time.
							MyDialog.dlgHomeWork.dismiss();
							cancelOrder(position);
						}
					},
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MyDialog.dlgHomeWork.dismiss();
						}
					});
			break;
		case R.id.clause:
			// Builds the agreement URL as the base URL plus "?orderNum=" and the order number from
			// the clause view's tag.
			String url = Constant.agreementOrder_url + "?orderNum" + "=" + view.getTag();
			mContext.startActivity(new Intent(mContext, PurchaseClauseActivity.class).putExtra("URL", url));
			break;
		case R.id.pay:
			final int payPosition = Integer.parseInt(String.valueOf(view.getTag()));
            final OrderInfo orderInfo = data[payPosition].orderInfo;
            checkWhetherAllowPayThenPay(orderInfo);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resolves a handler for the product type and stops with a toast if none exists; otherwise it
	 * shows a progress dialog and asks hasPayed, showing the returned message in a dialog when the
	 * call fails or its result is false, and calling pay otherwise.
	 */
	private void checkWhetherAllowPayThenPay(final OrderInfo orderInfo){
		OrderHandler orderHandler = OrderManager.getInstance(mContext).getOrderHandler(orderInfo.productTypeId);
		if(orderHandler == null){
			ToastUtil.show(mContext, "不支持的产品类型: " + orderInfo.productTypeId);
			return;
		}
		
		final ProgressDialog dialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.processing_message));
		orderHandler.hasPayed(orderInfo.orderNum, new OnOperationCompletedListener<OrderHandler, BooleanApiResponse>() {
			
			@Override
			public void onOperationCompleted(OrderHandler sender, boolean success, BooleanApiResponse result,
					String message) {
				// The progress dialog is dismissed before either outcome is handled, so it closes
				// on failure too.
				dialog.dismiss();
				if(!success || !result.result){
					DialogHelper.showMessageDialog(mContext, "提示", message, new DialogButton("确定", new OnDialogButtonClickListener() {
						
						@Override
						public void onClick(Dialog alertDialog) {
							alertDialog.dismiss();
						}
					}));
					return;
				}
				
				pay(orderInfo.productTypeId, orderInfo.orderNum);
			}
		});
	}
	
	/**
	 * Looks up the handler again by product type, fetches the full order detail and, on success,
	 * logs an analytics event named after the product type and opens PayActivity with the detail
	 * in the "ORDER_INFO" extra.
	 */
	private void pay(final int productTypeId, final String orderNumber){
		OrderHandler orderHandler = OrderManager.getInstance(mContext).getOrderHandler(productTypeId);
		if(orderHandler == null){
			ToastUtil.show(mContext, "不支持的产品类型: " + productTypeId);
			return;
		}
		
		final ProgressDialog dialog = ProgressDialog.show(mContext, "", "正在提交支付请求，请稍候...");

        orderHandler.getOrderInfo(orderNumber, new OnOperationCompletedListener<OrderHandler, OrderDetailResult>() {
            @Override
            public void onOperationCompleted(OrderHandler sender, boolean success,
                                             OrderDetailResult result, String message) {

            	dialog.dismiss();
            	
                if (!success) {
                    // On failure the toast shows the error message taken from the result object.
                    Toast.makeText(mContext, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                String productName = ProductTypeId.getProductTypeName(result.result.orderInfo.productTypeId);
                MobclickAgent.onEvent(mContext, productName, "支付");
                
                
                Intent intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("ORDER_INFO", result.result);
                mContext.startActivity(intent);
            }
        });
	}

    /**
     * Posts the user token and order number; a response status of 0 sets the row to status 3 with
     * a new status name and calls notifyDataSetChanged, so getView redraws it red with actions
     * hidden. Any other status, or a network error, only shows a toast.
     */
    private void cancelOrder(final int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", GloableParameters.userInfo.getToken());
        params.put("orderNum", data[position].orderInfo.orderNum);
        NormalPostRequest request = new NormalPostRequest(
                Constant.cancelOrder_url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {

                        CancleResult fromJson = new Gson().fromJson(arg0.toString(), CancleResult.class);
                        if (fromJson.status == 0) {
                            data[position].orderInfo.orderStatusName = "已取消";
                            data[position].orderInfo.orderStatus = 3;
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.show(mContext,
                                    "订单取消失败,请稍后重试！");
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                        ToastUtil.show(mContext,
                                Constant.SERVER_WRONG);
                    }
                });
        requestQueue.add(request);
    }

	/**
	 * Caches the child views of one inflated row so that getView looks them up only once per row.
	 */
	public class ViewHolder {
		View item;
		TextView orderDate;
		TextView clause;
		TextView orderState;
		LinearLayout detailList;
		public OrderList[] list;
		public OrderInfo orderInfo;
		TextView orderMoney;
		TextView orderTotal;
		TextView textViewRefundAmount;
		TextView textViewWechatNumber;
		View operateLayout;
		View cancel;
		View pay;
    }

    /**
     * Gson target for the cancel response; only status is checked, and 0 means success.
     */
    public class CancleResult {
        int status;
        String message;
    }
}
