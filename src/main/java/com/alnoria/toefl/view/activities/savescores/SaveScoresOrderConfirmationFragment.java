/*
 * Drives the order confirmation screen. It picks an OrderHandler from the product type id held
 * statically on SaveScoresActivity. loadData then optionally fetches discount info for the summed
 * product prices, makes sure user info is present (fetching it if the activity has none), and only
 * then calls bindData to fill prices, user details, the product list and the clause URL. The pay
 * button is enabled or disabled from a "0"/"1" tag on the agreement checkbox. Pay checks login and
 * asks the handler to create the order, and the result is posted on EventBus. Cancel and the back
 * button both open a confirmation dialog that can finish the activity.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.OrderAmountInfo;
import com.alnoria.toefl.entity.OrderAmountResponse;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.ProductTypeId;
import com.alnoria.toefl.entity.UserInfoJava;
import com.alnoria.toefl.listener.OnOperationCompletedListener;
import com.alnoria.toefl.utils.CurrencyUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.PurchaseClauseActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.savescores.order.OrderHandler;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;
import com.alnoria.toefl.view.activities.savescores.order.handler.BeforeExamOrderHandler;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.viewmodel.Product;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SaveScoresOrderConfirmationFragment extends SaveScoresFragment implements View.OnClickListener {
    public static final String TAG = SaveScoresOrderConfirmationFragment.class.getSimpleName();
    /**
     * Set in initView. bindData and calculateTotalPrice check it for null before relying on it.
     */
    private SaveScoresActivity saveScoresActivity;
    private View cancel, clause;
    private TextView pay, phoneNum, userName, actualPrice, textViewCheckBoxText, totalPrice, discount;
    private ImageView checkBox;
    /**
     * Stays null until initClause runs with at least one selected product, and the clause click
     * passes whatever it holds.
     */
    private String url;// 条款链接
    private ListView listView;
    private LinearLayout linearLayoutDiscount;

    /**
     * Null when no handler exists for the selected product type; loadData and addOrderToServer
     * both check for that.
     */
    private OrderHandler mOrderHandler;

    /**
     * Assigned only by a successful discount request, and read by bindData to decide whether the
     * discount row appears.
     */
    private OrderAmountInfo mDiscountInfo;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View inflate = inflater.inflate(R.layout.fm_savescores_orderensure, container, false);

        cancel = inflate.findViewById(R.id.cancel);
        pay = (TextView) inflate.findViewById(R.id.pay);
        clause = inflate.findViewById(R.id.clause);
        userName = (TextView) inflate.findViewById(R.id.userName);
        phoneNum = (TextView) inflate.findViewById(R.id.phoneNum);
        actualPrice = (TextView) inflate.findViewById(R.id.actualPrice);
        discount = (TextView) inflate.findViewById(R.id.discount);
        linearLayoutDiscount = (LinearLayout) inflate.findViewById(R.id.linearLayoutDiscount);
        checkBox = (ImageView) inflate.findViewById(R.id.checkBox);
        textViewCheckBoxText = (TextView) inflate.findViewById(R.id.textViewCheckBoxText);
        listView = (ListView) inflate.findViewById(R.id.listView);
        totalPrice = (TextView) inflate.findViewById(R.id.totalPrice);

        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        saveScoresActivity = (SaveScoresActivity) getActivity();
        // A null result here stands for an unsupported product type id and is reported later, when
        // loading or paying.
        mOrderHandler = OrderManager.getInstance(getActivity()).getOrderHandler(SaveScoresActivity.USER_SELECTED_PRODUCT_TYPE_ID);

        return inflate;
    }

    @Override
    public void initViewListener() {
        cancel.setOnClickListener(this);
        pay.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        textViewCheckBoxText.setOnClickListener(this);
        clause.setOnClickListener(this);
    }

    @Override
    public boolean onBackButtonPressed() {
        // Back is routed through the cancel handler, so it shows the same confirmation dialog
        // instead of leaving directly.
        cancel.performClick();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Analytics event keyed by the product type's name.
                MobclickAgent.onEvent(getActivity(), ProductTypeId.getProductTypeName(SaveScoresActivity.USER_SELECTED_PRODUCT_TYPE_ID), "取消订单");
                // The first listener only dismisses the dialog; the second also finishes the
                // hosting activity, which discards the unsubmitted order.
                MyDialog.showDg(getActivity(), "提示", "取消订单将不保存订单信息", "是否确认取消订单?", "是", "否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.dismiss();
                        getActivity().finish();
                    }
                });
                break;
            // Tapping either the image or its label toggles the tag. Only "0" becomes "1"; any
            // other value, including a null tag, becomes "0". For example, a first tap on a view
            // with no tag leaves it at "0", the unchecked state.
            case R.id.checkBox:// 条款协议勾选
            case R.id.textViewCheckBoxText:
                Object tag = checkBox.getTag();
                if ("0".equals(tag)) {
                    checkBox.setTag("1");
                    checkBox.setImageResource(R.drawable.checkbox_focus);
                } else {
                    checkBox.setTag("0");
                    checkBox.setImageResource(R.drawable.checkbox_unfocus);
                }
                // Re-applies the pay button state so it always matches the new tag.
                commitEnable();
                break;
            case R.id.clause:
                startActivity(new Intent(getActivity(), PurchaseClauseActivity.class).putExtra("URL", url));
                break;
            case R.id.pay:
                MobclickAgent.onEvent(getActivity(), ProductTypeId.getProductTypeName(SaveScoresActivity.USER_SELECTED_PRODUCT_TYPE_ID));
                addOrderToServer();
                break;
            default:
                break;
        }
    }

    private void addOrderToServer() {
        // A token equal to the default one means no login, so the user is sent to login and no
        // order is created.
        boolean notSignIn = GloableParameters.userInfo.getToken().equals(GloableParameters.DEFAULT_TOKEN);
        if (notSignIn) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }

        if (mOrderHandler == null) {
            ToastUtil.show(getActivity(), "不支持的产品类型ID: " + SaveScoresActivity.USER_SELECTED_PRODUCT_TYPE_ID);
        } else {
            // The progress dialog covers the request and is dismissed in the callback on both
            // outcomes.
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.msg_create_order_in_progress));
            mOrderHandler.createOrder(new OnOperationCompletedListener<OrderHandler, OrderDetailResult>() {
                @Override
                public void onOperationCompleted(OrderHandler handler, boolean success, OrderDetailResult result, String message) {
                    dialog.dismiss();

                    if (success) {
                        // On success the cart is cleared and the OrderDetailResult is posted for
                        // an EventBus subscriber to continue the flow.
                        handler.clearShoppingCart();
                        EventBus.getDefault().post(result);
                    } else {
                        // An empty server message falls back to the generic Constant.SERVER_WRONG
                        // text.
                        ToastUtil.show(getActivity(), TextUtils.isEmpty(message) ? Constant.SERVER_WRONG : message);
                    }
                }
            });
        }
    }

    /**
     * 未同意协议时不能提交
     */
    private void commitEnable() {
        // A tag of exactly "0" disables pay, removing its listener and using grey styling. Any
        // other value, including null before the first toggle, enables it with this fragment as
        // the listener.
        Object tag = checkBox.getTag();
        if ("0".equals(tag)) {
            pay.setClickable(false);
            pay.setOnClickListener(null);
            pay.setTextColor(0xff767676);
            pay.setBackgroundResource(R.drawable.btn_again_2);
        } else {
            pay.setClickable(true);
            pay.setOnClickListener(this);
            pay.setTextColor(0xff232323);
            pay.setBackgroundResource(R.drawable.submit_selector);
        }
    }

    @Override
    public void fillData() {
        // All loading is delegated to loadData, which ends either in bindData or in the retry
        // view.
        loadData();
    }

    private void loadData() {
        // There are three paths. Without a handler the screen toasts and shows retry. Without
        // discount support it goes straight to user info. Otherwise it first fetches discount info
        // and continues to user info only if that succeeds.
        if (mOrderHandler == null) {
            ToastUtil.show(getActivity(), "不支持的产品类型ID: " + SaveScoresActivity.USER_SELECTED_PRODUCT_TYPE_ID);
            switchToRetryView();
        } else if (!mOrderHandler.hasDiscount()) {
            loadUserInfo();
        } else {
            switchToBusyView();
            // The locally summed price is what the discount request is based on; for example,
            // products priced 100 and 50 send 150.
            final BigDecimal orderTotalPrice = calculateTotalPrice();
            mOrderHandler.getDiscountInfo(orderTotalPrice, new OnOperationCompletedListener<OrderHandler, OrderAmountResponse>() {
                @Override
                public void onOperationCompleted(OrderHandler sender, boolean success, OrderAmountResponse result, String message) {
                    if (success) {
                        mDiscountInfo = result.result;

                        loadUserInfo();
                    } else {
                        ToastUtil.show(getActivity(), message);
                        switchToRetryView();
                    }
                }
            });
        }
    }

    private void bindData() {
        // bindData is only reached from loadData's non-null-handler branches, so mOrderHandler is
        // non-null here; a missing activity shows retry instead.
        if (saveScoresActivity == null) {
            switchToRetryView();
        } else {
            final BigDecimal orderTotalPrice = calculateTotalPrice();
            // The discount row appears only if the handler supports discounts, discount info
            // arrived, and privilege is non-null and non-zero. For a total of 150, a privilege of
            // 20 and an actualAmount of 130, it shows 150, -20 and 130. The actual amount is taken
            // from the server, not computed here.
            boolean showDiscountInfo = mOrderHandler.hasDiscount() && mDiscountInfo != null && mDiscountInfo.privilege != null && mDiscountInfo.privilege.compareTo(BigDecimal.ZERO) != 0;
            linearLayoutDiscount.setVisibility(showDiscountInfo ? View.VISIBLE : View.GONE);
            if (showDiscountInfo) {
                totalPrice.setText(CurrencyUtils.formatCurrency(orderTotalPrice, true, true));
                discount.setText(CurrencyUtils.formatCurrency(mDiscountInfo.privilege.negate(), true, true));
                actualPrice.setText(CurrencyUtils.formatCurrency(mDiscountInfo.actualAmount, true, true));
            } else {
                // Without a discount, the payable amount shown is the locally summed total.
                actualPrice.setText(CurrencyUtils.formatCurrency(orderTotalPrice, true, true));
            }

            SaveScoresActivity scoresActivity = (SaveScoresActivity) getActivity();
            // Name and phone come from the activity's userInfo, which loadUserInfo fills before
            // calling bindData.
            userName.setText("姓名: " + saveScoresActivity.userInfo.name);
            phoneNum.setText("手机: " + saveScoresActivity.userInfo.phone);

            // Both user lines are hidden or shown together, based on the single rule in
            // allowHideUserInfo.
            boolean allowHideUserInfo = allowHideUserInfo();
            userName.setVisibility(allowHideUserInfo ? View.GONE : View.VISIBLE);
            phoneNum.setVisibility(allowHideUserInfo ? View.GONE : View.VISIBLE);

            // The adapter is given the handler's own selected-product list.
            listView.setAdapter(new OrderEnsureAdapter(mOrderHandler.getUserSelectedProducts()));

            initClause(scoresActivity);

            // Syncs the pay button with the checkbox tag before the data view becomes visible.
            commitEnable();
            switchToDataView();
        }
    }

    private boolean allowHideUserInfo() {
        // True only when the handler accepts product type 21 and the user info is missing or has
        // an empty phone.
        return mOrderHandler.acceptProductTypeId(21)
                && (saveScoresActivity.userInfo == null
                || TextUtils.isEmpty(saveScoresActivity.userInfo.phone));
    }

    private void loadUserInfo() {
        // User info cached on the activity is reused, so the request runs only once per activity.
        if (saveScoresActivity != null && saveScoresActivity.userInfo != null) {
            bindData();
        } else {
            switchToBusyView();
            SaveScorePlanServiceContract contract = ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class);
            // The user info is requested with the current login token.
            contract.getUserInfo(GloableParameters.userInfo.getToken(), new Callback<UserInfoJava>() {
                @Override
                public void success(UserInfoJava result, Response response) {
                    // A response that arrives but reports failure is handled like a transport
                    // failure: retry view plus a message.
                    if (!result.isSuccess()) {
                        switchToRetryView();
                        ToastUtil.show(getActivity(), result.getErrorMessage());
                    } else {
                        if (saveScoresActivity != null) {
                            // Caching the result on the activity lets later loads skip this
                            // request.
                            saveScoresActivity.userInfo = result.result;
                        }
                        bindData();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    switchToRetryView();
                    ToastUtil.show(getActivity(), ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError));
                }
            });
        }
    }

    /**
     * Adds the product prices with BigDecimal, so no rounding occurs. It returns ZERO when the
     * activity, handler or list is missing, or when nothing is selected.
     */
    private BigDecimal calculateTotalPrice() {
        BigDecimal result = BigDecimal.ZERO;
        if (saveScoresActivity != null && mOrderHandler != null && mOrderHandler.getUserSelectedProducts() != null){
            for (Product product : mOrderHandler.getUserSelectedProducts()) {
                result = result.add(product.getPrice());
            }
        }
        return result;
    }

    /**
     * 初始化协议链接
     */
    private void initClause(SaveScoresActivity scoresActivity) {
        // With no products selected, only a toast is shown and url keeps its previous value, which
        // may be null.
        if (mOrderHandler.getUserSelectedProducts().size() == 0) {
            ToastUtil.show(getActivity(), "未选择产品");
        } else {
            String ids = "";
            String startDate = "";
            String endDate = "";

            // The before-exam handler uses only the first product's id plus its selected date
            // range. Every other handler joins all ids with commas; for example, ids 3 and 7 give
            // "3,7".
            if (mOrderHandler instanceof BeforeExamOrderHandler) {
                BeforeExamOrderHandler handler = (BeforeExamOrderHandler) mOrderHandler;
                ids = String.valueOf(mOrderHandler.getUserSelectedProducts().get(0).getId());
                startDate = handler.getUserSelectedExamDate().startDate;
                endDate = handler.getUserSelectedExamDate().endDate;
            } else {
                for (Product tmp : mOrderHandler.getUserSelectedProducts()) {
                    if (ids.length() > 0) {
                        ids += ",";
                    }
                    ids += tmp.getId();
                }
            }

            url = Constant.agreementBefore_url + "?productIds=" + ids;
            // Date parameters are appended only when both the start and the end are non-empty.
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                url += "&startDate=" + startDate + "&endDate=" + endDate;
            }
        }
    }

    @Override
    public String getTitle() {
        return "订单确认";
    }

    /**
     * Holds one list row's views, and is stored as that row's tag so recycled rows skip the
     * lookups.
     */
    public class ViewHolder {
        View item;
        TextView name;
        TextView price, examDate, timeRange;// 开课时间
    }

    class OrderEnsureAdapter extends BaseAdapter {

        /**
         * The empty initial list is replaced by the constructor argument itself, not a copy.
         */
        private List<Product> products = new ArrayList<Product>();

        public OrderEnsureAdapter(List<Product> selected) {
            products = selected;
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a fresh row inflates the layout and builds a holder; a recycled convertView
            // reuses the holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.fm_savescores_orderensure_item, null);
                holder.item = convertView;
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.examDate = (TextView) convertView.findViewById(R.id.examDate);
                holder.timeRange = (TextView) convertView.findViewById(R.id.timeRange);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Product currentProduct = products.get(position);

            holder.name.setText(currentProduct.getDisplayName());
            holder.price.setText(CurrencyUtils.formatCurrency(currentProduct.getPrice(), true));

            // Exam and course dates show only for the before-exam handler, and every row gets the
            // same dates because they come from the handler, not the product.
            if (mOrderHandler instanceof BeforeExamOrderHandler) {
                BeforeExamOrderHandler handler = (BeforeExamOrderHandler) mOrderHandler;
                holder.examDate.setVisibility(View.VISIBLE);
                holder.timeRange.setVisibility(View.VISIBLE);
                holder.examDate.setText("考试日期:" + getDateString(handler.getUserSelectedExamDate().examDate, null));
                holder.timeRange.setText("开课日期:" + getDateString(handler.getUserSelectedExamDate().startDate, handler.getUserSelectedExamDate().endDate));
            } else {
                holder.examDate.setVisibility(View.GONE);
                holder.timeRange.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    private String getDateString(String startTime, String endTime) {
        // Turns every '-' into '.'. If an end is given, it appends "-" and the end with everything
        // up to its first '.' removed; for example, "a-b-c" and "x-y-z" give "a.b.c-y.z".
        String startTime1 = startTime.replace('-', '.');
        if (!TextUtils.isEmpty(endTime)) {
            String endTime1 = endTime.replace('-', '.');
            startTime1 += "-" + endTime1.substring(endTime1.indexOf(".") + 1);
        }
        return startTime1;
    }
}
