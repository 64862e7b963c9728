/*
 * Shows a checkout screen for a course: reads the good and a course record from the launching
 * Intent, shows the course name and price, lets the user pick WeChat or Alipay and type a
 * recommender. The views bound in findView and the PayHelper built in loadViewLayout must both
 * exist before init runs, since init writes to the views and asks the helper for the WeChat API.
 * The WeChat API returned there is reused by onNewIntent to hand WeChat results back to PayHelper.
 * The pay button only captures the recommender text.
 */
package com.alnoria.toefl.module.pay.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.test.base.utils.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ReciteInfoAllData;
import com.alnoria.toefl.entity.ReciteInfoMyData;
import com.alnoria.toefl.module.pay.PayHelper;
import com.alnoria.toefl.module.pay.model.PayGoodInfo;
import com.alnoria.toefl.module.pay.presenter.PlanPayOrderPresenter;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.Constant;

public class BeforeChooseBuyActivity extends BaseActivity implements View.OnClickListener {
    private  final String TAG = BeforeChooseBuyActivity.class.getSimpleName();

    private TextView memberName;
    private TextView memberMoney;
    private EditText recommender;
    private ImageView del;
    private ImageView mWechat;
    private ImageView mAlipay;
    private Button mPay;


    /**
     * These two flags are kept opposite by onClick, with WeChat chosen at start.
     */
    private boolean isChooseWeChat = true;
    private boolean isChooseAlipay = false;
    private PayGoodInfo goodInfo;
    private Context mContext;
    private IWXAPI wxApi;
    private int planId;
    private int goodId;
    private long updateTime;
    private String learnTime;
    private boolean hasGoodList;
    private int currentType = -1; //1-More; other-My
    private ReciteInfoAllData.ResultBean allRecuteInfo;
    private ReciteInfoMyData.ResultBean myRecuteInfo;
    private int totalPrice;
    private String orderId;
    private String submitTotalPrice;//最终支付金额
    private int attrId = -1;
    private String attrValue;
    private int localPrice;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.before_choose_buy);
        mContext = this;
        setTitle(R.string.order_pay);
        mPayHelper = new PayHelper(mContext);
    }

    private PayHelper mPayHelper;
    private PlanPayOrderPresenter mPlanPayOrderPresenterImpl;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is only detached when one was created, so a null field is skipped.
        if (mPlanPayOrderPresenterImpl != null) {
            mPlanPayOrderPresenterImpl.detachView();
        }
    }

    private String recommendPerson;
    @Override
    protected void findView() {
        memberName = (TextView) findViewById(R.id.tv_member_name);
        memberMoney = (TextView) findViewById(R.id.tv_member_money);

        recommender = (EditText) findViewById(R.id.edit_recommended);
        del = (ImageView) findViewById(R.id.iv_del);
        mWechat = (ImageView) findViewById(R.id.iv_choose_wechat);
        mAlipay = (ImageView) findViewById(R.id.iv_choose_alipay);
        mPay = (Button) findViewById(R.id.btn_pay);

    }

    @Override
    protected void setListener() {
        mPay.setOnClickListener(this);
        del.setOnClickListener(this);
        CcUtils.setFC(recommender, del);
        mWechat.setOnClickListener(this);
        mAlipay.setOnClickListener(this);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        if (intent!=null){
            goodInfo = (PayGoodInfo) intent.getSerializableExtra("goodInfo");
            planId = intent.getIntExtra(Constant.PLANID, 1);
            Logger.v(TAG, "planId = " + planId);
            goodId= intent.getIntExtra(Constant.GOODID, 1);
            // Assumes the goodInfo extra is present and has at least one learn start time; a
            // missing extra or an empty list fails here.
            updateTime = goodInfo.getUpdateTime();
            learnTime = goodInfo.getLearnStartTime().get(0).getTime();
            memberName.setText(goodInfo.getGoodName());
            // Passes the field hasGoodList, which initGoodInfo ignores in favour of currentType.
            initGoodInfo(intent, hasGoodList);
        }
        // Kept in a field because onNewIntent uses it to process later WeChat intents.
        wxApi = mPayHelper.initWXpay();
    }

    private void initGoodInfo(Intent intent, boolean hasGoodList) {
        int price;
        // A currentType of 1 reads the course extra as an all-courses record; any other value,
        // including the starting -1, reads it as the user's own record.
        if (currentType==1) {
            allRecuteInfo = (ReciteInfoAllData.ResultBean)intent.getSerializableExtra(Constant.COURSEINFO);
            Logger.v(TAG, "hasGoodList More  goodId  = "+goodId);
            price = allRecuteInfo.getLocalprice();
            // With localPrice at 0 and a course price of 199, totalPrice is 199, which updatePrice
            // turns into the shown text.
            totalPrice = localPrice + price;
            memberMoney.setText(mPayHelper.updatePrice(totalPrice));
            memberName.setVisibility(View.VISIBLE);
            memberName.setText(allRecuteInfo.getName());
        } else {
            myRecuteInfo = (ReciteInfoMyData.ResultBean)intent.getSerializableExtra(Constant.COURSEINFO);
            Logger.v(TAG, "hasGoodList My  goodId  = "+goodId);
            price = myRecuteInfo.getLocalprice();
            totalPrice = localPrice + price;
            memberMoney.setText(mPayHelper.updatePrice(totalPrice));
            memberName.setVisibility(View.VISIBLE);
            memberName.setText(myRecuteInfo.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choose_wechat:
                // Only acts when WeChat is not already chosen, so repeated taps leave both icons
                // unchanged.
                if (!isChooseWeChat) {
                    isChooseWeChat = true;
                    isChooseAlipay = false;
                    mWechat.setImageResource(R.drawable.icon_choose);
                    mAlipay.setImageResource(R.drawable.icon_unchoose);
                }
                break;

            case R.id.iv_choose_alipay:
                // Mirrors the WeChat case: selecting Alipay clears the WeChat flag and swaps both
                // icons.
                if (!isChooseAlipay) {
                    isChooseAlipay = true;
                    isChooseWeChat = false;
                    mAlipay.setImageResource(R.drawable.icon_choose);
                    mWechat.setImageResource(R.drawable.icon_unchoose);
                }
                break;

            case R.id.btn_pay:
                // Reads the recommender text into recommendPerson; no order or payment call
                // follows in this branch.
                recommendPerson = recommender.getText().toString();
                break;

            case R.id.iv_del:
                // Clears the recommender field when the delete icon is tapped.
                recommender.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this one rather than the
        // launch intent.
        setIntent(intent);
        // PayHelper is passed as the handler, so it receives the WeChat result carried by the new
        // intent.
        wxApi.handleIntent(intent, mPayHelper);  // 在新的intent里需要调用 handleIntent
    }

    private void cleanOrderId() {
        // Empties the order id and the shared static lastActivity in PayHelper together, so both
        // read as empty.
        orderId= "";
        PayHelper.lastActivity = "";
    }
}
