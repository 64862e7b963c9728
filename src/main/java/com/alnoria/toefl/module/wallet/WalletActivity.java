/*
 * Shows the user's wallet balance and a list of chargeable goods, and lets the user pay for one of
 * them. Tapping a row's charge button stores that good in bean and opens a popup listing the two
 * payment rows. The chosen row builds a PlaceOrderInfo and sends it to the presenter, whose
 * callbacks pass the order response to PayHelper. On resume after a WeChat payment, the stored
 * orderId is used to ask the presenter for the result. bindPayResult or isFailure then clears the
 * shared order state, and a pay result also reloads the wallet. init must run first, since the
 * presenter, mPayHelper and wxApi are created there and used by every later callback.
 */
package com.alnoria.toefl.module.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.WalletServiceContract;
import com.alnoria.toefl.entity.WalletInfoResponse;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.coupon.model.CouponInfo;
import com.alnoria.toefl.module.pay.PayHelper;
import com.alnoria.toefl.module.pay.model.AlipyPayResp;
import com.alnoria.toefl.module.pay.model.CouponsResp;
import com.alnoria.toefl.module.pay.model.GoodsInfo;
import com.alnoria.toefl.module.pay.model.PlaceOrderInfo;
import com.alnoria.toefl.module.pay.model.PlaceOutOrderResp;
import com.alnoria.toefl.module.pay.model.WxPayResp;
import com.alnoria.toefl.module.pay.presenter.PlanPayOrderPresenter;
import com.alnoria.toefl.module.pay.presenter.PlanPayOrderPresenterImpl;
import com.alnoria.toefl.module.pay.view.PlanPayOrderView;
import com.alnoria.toefl.module.wallet.view.ChargeHistoryActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is the click listener for the history link, for every list row's charge button and
 * for both payment rows in the popup, so onClick dispatches on the view id.
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener ,PlanPayOrderView{

    private static final String TAG = "WalletActivity";
    private TextView mGetChargeHistory;
    private View mClickView;
    /**
     * Holds a copy of the last non-empty goods list; each successful load clears it before
     * refilling, so it never collects duplicates.
     */
    private List<GoodsInfo.GoodsBean> goods = new ArrayList<>();
    private Context mContext;
    private PayHelper mPayHelper;

    private IWXAPI wxApi;
    private PlanPayOrderPresenter mPlanPayOrderPresenterImpl;
    /**
     * Set from the place-order response and read by onResume to query the pay result; cleanOrderId
     * resets it to an empty string.
     */
    private String orderId;
    private ListView allListView;
    private TextView money;
    private ChargeItemAdapter mChargeItemAdapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.acticity_wallet);
    }

    @Override
    protected void findView() {
        mGetChargeHistory = (TextView) findViewById(R.id.get_charge_history);
        allListView = (ListView) findViewById(R.id.all_listView);
        money = (TextView) findViewById(R.id.money);
    }

    @Override
    protected void setListener() {
        mGetChargeHistory.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means the later getIntent check in bindPayResult sees the
        // newest launch extras rather than the first ones.
        setIntent(intent);
        // Lets the WeChat SDK read the returned intent, with mPayHelper as the handler that
        // receives its callbacks.
        wxApi.handleIntent(intent, mPayHelper);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view from the presenter when the activity is destroyed.
        mPlanPayOrderPresenterImpl.detachView();
    }

    @Override
    protected void init() {
        mPlanPayOrderPresenterImpl = new PlanPayOrderPresenterImpl(this);
        // The view is attached before any request is sent, so the presenter has a target for its
        // bind callbacks.
        mPlanPayOrderPresenterImpl.attachView(this);
        mContext = this;
        mPayHelper = new PayHelper(this);
        // wxApi comes from PayHelper here and must exist before onNewIntent can pass intents to
        // it.
        wxApi = mPayHelper.initWXpay();
        setTitle("我的钱包");
        ServiceApi.getInstance().getServiceContract(WalletServiceContract.class).
                openMyWallet(new Callback<WalletInfoResponse>() {
                    @Override
                    public void success(WalletInfoResponse walletInfoResponse, Response response) {
                        // The pattern always keeps two decimals and drops leading zeros, so a
                        // balance of 5 is shown as "¥  5.00" and 0.5 as "¥  0.50".
                        DecimalFormat df = new DecimalFormat("######0.00");
                        String strPrice = "¥  " + df.format(walletInfoResponse.getBalance());
                        money.setText(strPrice);
                        // A null or empty goods list leaves the current adapter in place and only
                        // shows a toast.
                        if (walletInfoResponse.getGoods() != null
                                && walletInfoResponse.getGoods().size() > 0) {
                            // A new adapter is built on each load, and it gets this activity as
                            // the click listener for the charge buttons.
                            ChargeItemAdapter adapter = new ChargeItemAdapter(
                                    mContext,walletInfoResponse.getGoods(),WalletActivity.this);
                            allListView.setAdapter(adapter);

                            goods.clear();
                            goods.addAll(walletInfoResponse.getGoods());
                        }else {
                            ToastUtil.show(mContext, "没有找到对用商品");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_charge_history:
                /* 跳转到查看充值记录 */
                Intent intent = new Intent();
                intent.setClass(this, ChargeHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.charge:
                // The tag is the row index that ChargeItemAdapter.getView stored on the button. It
                // is used to fetch the good from the list view, and the popup rows later read that
                // good from bean.
                int position = (int) view.getTag();
                bean = (GoodsInfo.GoodsBean)allListView.getItemAtPosition(position);
                showPopuWindow(view);
                break;

            case R.id.layout_weichat_pay:
                // The order carries the selected good's id, its local price as a string, the
                // stored user id (0 if none is stored) and the stored phone.
                PlaceOrderInfo orderInfo = new PlaceOrderInfo();
                orderInfo.setGoodId(bean.getId());
                orderInfo.setTotalPrice(String.valueOf(bean.getLocalPrice()));
                orderInfo.setUserId(""+ ToolsPreferences.getPreferences("id", 0));
                String phone = ToolsPreferences.getPreferences("phone");
                orderInfo.setPhoneNum(phone);
                mPlanPayOrderPresenterImpl.requestPlaceWxOrder(orderInfo);
                // The dialog is shown after the request is sent; bindWXPlaceOrder or one of the
                // handled isFailure types dismisses it.
                mPayHelper.progressDialog.show();
                break;

            case R.id.layout_zhifubao_pay:
                PlaceOrderInfo orderInfo1 = new PlaceOrderInfo();
                orderInfo1.setGoodId(bean.getId());
                // Only the first attribute's id is sent, and only when the good has at least one
                // attribute; otherwise no attribute id is set.
                if (bean.getGoodAttrList() != null
                        && bean.getGoodAttrList().size() > 0){
                    orderInfo1.setAttrId(bean.getGoodAttrList().get(0).getId());
                }
                orderInfo1.setTotalPrice(String.valueOf(bean.getLocalPrice()));
                orderInfo1.setUserId(""+ToolsPreferences.getPreferences("id",0));
                String phone1 =  ToolsPreferences.getPreferences("phone");
                orderInfo1.setPhoneNum(phone1);
                // Unlike the WeChat branch, this branch does not show the progress dialog.
                mPlanPayOrderPresenterImpl.requestPlaceAlipayOrder(orderInfo1);
                break;
        }
    }

    /**
     * Kept in a field so that bindPayResult can close the popup once the payment result arrives.
     */
    PopupWindow popupWindow;
    private void showPopuWindow(View view) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.popwindow_choose_payment_type, null);
        // The last argument makes the popup focusable. With a background drawable and outside
        // touch enabled, a tap outside the popup dismisses it.
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体的宽
        popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth());
        // 设置弹出窗体的高
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 显示窗口
        popupWindow.showAtLocation(money, Gravity.BOTTOM, 0, 0);

        RelativeLayout weichatPayLayout = (RelativeLayout) v.findViewById(R.id.layout_weichat_pay);
        RelativeLayout zhifubaoPayLayout = (RelativeLayout) v.findViewById(R.id.layout_zhifubao_pay);
        // Both payment rows send their clicks to this activity's onClick, which uses the good
        // stored in bean.
        weichatPayLayout.setOnClickListener(this);
        zhifubaoPayLayout.setOnClickListener(this);

        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void bindWXPlaceOrder(WxPayResp payResp) {
        mPayHelper.progressDialog.dismiss();
        Logger.v(TAG,"bindWXPlaceOrder appid = " + payResp.getAppid()
                + ", prepayId = " + payResp.getPrepayid()
                + ", orderId = " + payResp.getOrderId());
        orderId = payResp.getOrderId();
        if (payResp.getStatus() == 1){
            ToastUtil.show(mContext,payResp.getMessage());
        }else {
            mPayHelper.parseForWX(payResp);
        }
    }

    @Override
    public void bindAlipayPlaceOrder(AlipyPayResp payResp) {
        mPayHelper.progressDialog.dismiss();
        Logger.v(TAG, "bindAlipayPlaceOrder appid = " + payResp.getResult());
        orderId = payResp.getResult();
        if (payResp.getStatus() == 1){
            ToastUtil.show(mContext,payResp.getMessage());
        }else {
            mPayHelper.setPresenterImpl(mPlanPayOrderPresenterImpl);
            mPayHelper.parseForAil(payResp);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 从微信支付返回时查询支付结果
        if (PayHelper.lastActivity.equals("PayWeChat")) {
            mPayHelper.progressDialog.setMessage(mContext.getString(R.string.checking_result));
            mPayHelper.progressDialog.show();
            mPlanPayOrderPresenterImpl.requestPayResult(orderId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void bindCouponInfo(CouponInfo couponInfo) {

    }

    @Override
    public void bindZeroOrder(CouponsResp resp) {

    }

    @Override
    public void bindWalletPay(CouponsResp resp) {

    }

    @Override
    public void bindWalletBalance(WalletInfoResponse response) {

    }

    @Override
    public void bindCheckPayInfo(GoodsInfo goodInfo) {

    }

    @Override
    public void bindPlaceOrderInfo(PlaceOutOrderResp resp) {

    }

    @Override
    public void bindPayResult(BaseResp resp) {
        mPayHelper.progressDialog.dismiss();
        cleanOrderId();
        Logger.v(TAG, "bindPayResult getMessage = " + resp.getMessage() + "  getStatus = " + resp.getStatus());
        if (popupWindow != null){
            popupWindow.dismiss();
        }
        if (resp.getStatus() == 1) {
            mPayHelper.showResultFailed(resp.getMessage());
        }else {
            mPayHelper.showResultSuccess(resp.getMessage());
        }
        ServiceApi.getInstance().getServiceContract(WalletServiceContract.class).
                openMyWallet(new Callback<WalletInfoResponse>() {
                    @Override
                    public void success(WalletInfoResponse walletInfoResponse, Response response) {
                        DecimalFormat df = new DecimalFormat("######0.00");
                        String strPrice = "¥ " + df.format(walletInfoResponse.getBalance());
                        money.setText(strPrice);
                        if (walletInfoResponse.getGoods() != null
                                && walletInfoResponse.getGoods().size() > 0) {
                            ChargeItemAdapter adapter = new ChargeItemAdapter(
                                    mContext,walletInfoResponse.getGoods(),WalletActivity.this);
                            allListView.setAdapter(adapter);

                            goods.clear();
                            goods.addAll(walletInfoResponse.getGoods());
                        }else {
                            ToastUtil.show(mContext,"没有找到对用商品");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });

        // Only the presence of the "chargeFlag" extra matters, not its value. When the activity
        // was opened with it, RESULT_OK is returned to the caller and the activity closes.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("chargeFlag")) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Clears both the stored order id and the shared lastActivity marker, so onResume stops
     * querying pay results.
     */
    private void cleanOrderId(){
        orderId = "";
        PayHelper.lastActivity = "";
    }

    @Override
    public void bindAnalysis() {

    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        if (type == 304) {
            cleanOrderId();
            mPayHelper.progressDialog.dismiss();
            Logger.v(TAG," code = " + code);
        } else if (type == 303) {
             mPayHelper.progressDialog.dismiss();
             ToastUtil.show(mContext,baseInfo.getMessage());
            cleanOrderId();
        } else if (type == 302) {
            mPayHelper.progressDialog.dismiss();
            ToastUtil.show(mContext,baseInfo.getMessage());
            cleanOrderId();
        }
        Logger.v(TAG,"type = " + type + " code = " + code);
    }

    /**
     * The good picked by the last charge click; both payment branches of onClick read it.
     */
    private GoodsInfo.GoodsBean bean;
    /**
     * Lists the goods in the order the server returned them, and hands each row's charge button
     * the shared click listener.
     */
    public class ChargeItemAdapter extends BaseAdapter {

        private List<GoodsInfo.GoodsBean> mCoupons;
        private Context mContext;
        private LayoutInflater mInflater;
        private View.OnClickListener mListener;
        public ChargeItemAdapter(@NonNull Context context,
                                 @NonNull List<GoodsInfo.GoodsBean> list,
                                 View.OnClickListener listener) {
            mContext = context;
            mCoupons = list;
            mInflater = LayoutInflater.from(mContext);
            mListener = listener;
        }

        @Override
        public int getCount() {
            return mCoupons.size();
        }

        @Override
        public Object getItem(int i) {
            return mCoupons.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position is used as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the passed-in view is not reused.
            RelativeLayout v = (RelativeLayout) mInflater.inflate(R.layout.item_wallet_goods_item, null, false);
            TextView price = (TextView) v.findViewById(R.id.price);
            TextView charge = (TextView) v.findViewById(R.id.charge);
            // The view with id price is filled with the good's name.
            price.setText(String.valueOf(mCoupons.get(i).getGoodName()));
            // The tag stores the row index, which onClick reads back to find the good.
            charge.setTag(i);
            charge.setOnClickListener(mListener);
            return v;
        }
    }

}
