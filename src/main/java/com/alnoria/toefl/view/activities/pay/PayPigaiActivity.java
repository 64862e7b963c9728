/*
 * Runs checkout for a correction order. It reads an OrderResult from the intent extras and shows
 * either a wallet fragment or a channel list fragment. It then reacts to EventBus events: fragment
 * swaps, a chosen channel, a leftover amount after a wallet payment, and payment completion. On
 * success it routes to a waiting screen or closes the open writing screens. On failure it stacks a
 * result fragment, and the back button then returns to the entry screen given by origin.
 * Registration in init is balanced by unregistering in onDestroy.
 */
package com.alnoria.toefl.view.activities.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrodex.shoppinglib.payment.common.IPaymentProcessor;
import com.jalrodex.shoppinglib.payment.common.OrderInfo;
import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentManager;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;
import com.alnoria.toefl.R;
import com.alnoria.toefl.baofen.pigai.PigaiBaofenListAcitivity;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.WalletServiceContract;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.event.PayRemainingAmountAfterWalletPaidEvent;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.CompositionYuCe;
import com.alnoria.toefl.view.activities.correct.DoingHomeWork;
import com.alnoria.toefl.view.activities.correct.JingHuaClassListPage;
import com.alnoria.toefl.view.activities.correct.MaryFirstPageBank;
import com.alnoria.toefl.view.activities.correct.ZhenTiList;
import com.alnoria.toefl.view.activities.correct.zhpg.WaittingPigaiActiviy;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhkylistActivity;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhxzlistActivity;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhxzpgActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import java.math.BigDecimal;

/**
 * 支付，选择支付渠道
 *
 */
public class PayPigaiActivity extends FragmentActivity {

	/**
	 * Extras key for the Serializable OrderResult; gotoPayFragment casts the value to OrderResult.
	 */
	public static final String ORDER_INFO = "ORDER_INFO";

	public static final String ORDER_MONEY = "MONEY";
	/**
	 * Entry-screen code from the "ORIGIN" extra, read by backPressed only after a payment result;
	 * title types 6 to 9 overwrite it with 8.
	 */
	private int origin;

	private FragmentManager supportFragmentManager;
	private PayFragmentChangedListener payFragmentChangedListener;
	private TextView title;
	private View backButton;
	private PaymentManager mPaymentManager;

	/**
	 * Set true by every PaymentCompletedEvent, success or not, and reset to false by
	 * gotoPayFragment; while true, back navigates by origin instead of just finishing.
	 */
	private boolean isFailure;
	/**
	 * Keeps the raw "-h5" channel string from onEvent(String) and passes it to the result
	 * fragment.
	 */
	private String payType;
	private Intent intent;
	private int nextModuleType;
	private int openDate;
	private int dateSeq;
	private String planName;
	private int userPlanId;
	private int nextDateSeq;
	private int completeStatus;
	private int nextUnitId;
	/**
	 * Read from "TITLE_TYPE"; it selects the completion routing in onEvent(PaymentCompletedEvent)
	 * and goes into the ModuleManager call in gotoNext.
	 */
	private int title_type;
	public OrderResult orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_pay);
		init();
		initViewListener();
	}

	private void init() {
		// Makes the four onEvent methods receive posted events until onDestroy unregisters them.
		EventBus.getDefault().register(this);
		mPaymentManager = new PaymentManager(this);
		payFragmentChangedListener = new PayFragmentChangedListener();
		backButton = findViewById(R.id.leftLayout);
		title = (TextView) findViewById(R.id.title);

		// Runs before the fields below are read; when extras are missing it calls finish(), but
		// init still continues and the getIntExtra calls fall back to their defaults.
		gotoPayFragment();

		// The default of 0 falls into backPressed's default case, which only finishes.
		origin = getIntent().getIntExtra("ORIGIN", 0);
		planName = getIntent().getStringExtra("planName");
		dateSeq = getIntent().getIntExtra("dateSeq", 0);
		openDate = getIntent().getIntExtra("openDate", 0);
		nextModuleType = getIntent().getIntExtra("nextModuleType", 0);
		userPlanId = getIntent().getIntExtra("userPlanId", 0);
		nextDateSeq = getIntent().getIntExtra("nextDateSeq", 0);
		completeStatus = getIntent().getIntExtra("CompleteStatus", 0);
		nextUnitId = getIntent().getIntExtra("NextUnitId", 0);
		title_type = getIntent().getIntExtra("TITLE_TYPE", 0);
	}

	/**
	 * 下一个模块
	 */
	protected void gotoNext() {

		// For status 0, ModuleManager.netService loads the next unit and this screen finishes only
		// from its callback. Status 2 goes to the next day and statuses 3 and 4 to the
		// plan-completed screen. Any other value does nothing and leaves this screen open.
		switch (completeStatus) {
		case 0:
			ModuleManager.netService(this, nextUnitId, userPlanId, nextDateSeq, title_type, new CallBackInterfaceZdy() {
				@Override
				public Object callBack(Object... obj) {
					finish();
					return null;
				}
			});
			break;
		case 2:
			ModuleManager.startSaveScorePlanGoNextDayActivity(this, planName, dateSeq, openDate, nextModuleType, userPlanId, nextDateSeq);
			finish();
			break;
		case 3:
		case 4:
			ModuleManager.startSaveScorePlanCompletedActivity(this, planName, dateSeq, openDate, nextModuleType);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 跳转支付页面
	 */
	protected void gotoPayFragment() {
		// Called from init and from the result fragment's retry button; each call adds another
		// fragment on top of the existing ones rather than replacing them.
		Bundle data = getIntent().getExtras();
		if (data == null) { // 没有传入ORDER_MONEY,ORDER_INFO参数，已经finish掉本Activity
			ToastUtil.show(this, "参数传递异常");
			finish();
		} else {
			isFailure = false;
			this.orderInfo = (OrderResult) data.getSerializable(ORDER_INFO);
			PayFragment payFragment;
			// Orders that allow wallet payment start with the wallet fragment; any leftover amount
			// later arrives through PayRemainingAmountAfterWalletPaidEvent.
			if(orderInfo.allowPayFromWallet()){
				payFragment = new WalletPayFragment();
			}else{
				payFragment = new PayListFragment();
			}
			// The fragment gets the full extras, so it sees both ORDER_INFO and MONEY.
			payFragment.setArguments(data);
			addSubFragment(payFragment);
		}
	}

	public void onEvent(PayRemainingAmountAfterWalletPaidEvent event){
		payRemainingAmountAfterWalletPaid();
	}

	@Override
	public void onDestroy(){
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Uses the original intent extras, so the channel list sees the order as it was first passed
	 * in, not a refreshed orderInfo.
	 */
	private void payRemainingAmountAfterWalletPaid(){
		PayFragment payFragment = new PayListFragment();
		payFragment.setArguments(getIntent().getExtras());
		addSubFragment(payFragment);
	}

	/**
	 * 重新获取订单详情, 更新 orderInfo
	 */
	private void getData() {
		// Fetches the order detail by the user token and order id. It replaces orderInfo only
		// asynchronously, on a successful result with a body; otherwise it shows the server
		// message or a network toast.
		ServiceApi.getInstance().getServiceContract(WalletServiceContract.class)
				.orderDetail(GloableParameters.userInfo.getToken(), String.valueOf(orderInfo.orderInfo.id),
						new Callback<OrderDetailResult>() {
							@Override
							public void success(OrderDetailResult result, Response response) {
								if (result.isSuccess() && result.result != null) {
									orderInfo = result.result;
								} else {
									ToastUtil.show(PayPigaiActivity.this, result.getErrorMessage());
								}
							}

							@Override
							public void failure(RetrofitError error) {
								ToastUtil.show(PayPigaiActivity.this, getString(R.string.not_good_net));
							}
						});
	}

	private void initViewListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backPressed();
			}
		});
	}

	private void addSubFragment(PayFragment currentFragment) {
		// The fragment manager is fetched lazily and cached for later calls.
		if (supportFragmentManager == null) {
			supportFragmentManager = getSupportFragmentManager();
		}
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		// add, not replace: fragments stack inside subFrameLayout.
		transaction.add(R.id.subFrameLayout, currentFragment);
		// Allows the commit after state is saved, which can happen when a payment result arrives
		// while the activity is in the background.
		transaction.commitAllowingStateLoss();

		// Updates the title bar from the newly added fragment's getTitle.
		payFragmentChangedListener.onChangeListener(currentFragment);
	}

	/**
	 * Fragments navigate by posting a PayFragment instance on the bus.
	 */
	public void onEvent(PayFragment payFragment) {
		addSubFragment(payFragment);
	}

	/**
	 * Only "wechat-h5" and "alipay-h5" start a payment; any other String posted on the bus is
	 * ignored.
	 */
	public void onEvent(String payType) {
		// wechat/alipay
		if (!TextUtils.isEmpty(payType) && ("wechat-h5".equals(payType) || "alipay-h5".equals(payType))) {
			this.payType = payType;
			BigDecimal amountNeedToPay = orderInfo.orderInfo.getActualAmount();
			if(orderInfo.allowPayFromWallet()){
				// With a wallet, only the part the wallet did not cover is charged: for an actual
				// amount of 30 with 20 used from the wallet, surplusAmount is 10 and 10 is
				// requested.
				amountNeedToPay= orderInfo.userWalletObj.surplusAmount;
				Logger.d(PayActivity.TAG,String.format("已使用钱包余额支付金额: %s, 还需要支付金额: %s",orderInfo.userWalletObj.useAmount.toString(), amountNeedToPay.toString()));
			}
			Logger.d(PayActivity.TAG, "订单信息: " + new Gson().toJson(orderInfo));
			// This reassigns the parameter, which shadows the field, so the field keeps the "-h5"
			// form while the processor is looked up as "wechat" or "alipay".
			if ("wechat-h5".equals(payType)) {
				payType = "wechat";
			} else if ("alipay-h5".equals(payType)) {
				payType = "alipay";
			}
			IPaymentProcessor payment = mPaymentManager.getProcessor(payType);
			// The order name is passed for both the name and the description arguments.
			OrderInfo info = new OrderInfo(orderInfo.orderInfo.orderNum, orderInfo.orderInfo.orderName, orderInfo.orderInfo.orderName, amountNeedToPay, "");
			payment.setOrderInfo(info);
			payment.pay();
		}
	}

	public void onEvent(PaymentCompletedEvent event) {
		isFailure = true;
		// Types 6 and 8 open the waiting screen with TYPE 1, and types 7 and 9 with TYPE 3. Both
		// groups forward the plan extras so the waiting screen can continue the plan, and both
		// mark the failure fragment with isbf. All other types use the legacy flow below.
		switch (title_type) {
		case 6:
		case 8:
			// Forcing origin to 8 makes back after a failure open PigaiBaofenListAcitivity.
			origin = 8;//刷新批改报告列表
			if (event.getResult() == PaymentResultStatus.SUCCESS) {
				intent = new Intent(PayPigaiActivity.this, WaittingPigaiActiviy.class);
				intent.putExtra("TYPE", 1);
				intent.putExtra("TITLE_TYPE", title_type);
				intent.putExtra("planName", planName);
				intent.putExtra("dateSeq", dateSeq);
				intent.putExtra("openDate", openDate);
				intent.putExtra("nextModuleType", nextModuleType);
				intent.putExtra("userPlanId", userPlanId);
				intent.putExtra("nextDateSeq", nextDateSeq);
				intent.putExtra("CompleteStatus", completeStatus);
				intent.putExtra("NextUnitId", nextUnitId);
				startActivity(intent);
				finish();
			} else {
				PayPigaiResultFragment payResultFragment = new PayPigaiResultFragment();
				Bundle bundle = new Bundle();
				bundle.putString(PayPigaiResultFragment.TITLE, "支付结果");
				bundle.putString(PayPigaiResultFragment.TYPE, payType);
				bundle.putBoolean("isbf", true);
				payResultFragment.setArguments(bundle);
				addSubFragment(payResultFragment);
			}
			break;
		case 7:
		case 9:
			origin = 8;//刷新批改报告列表
			if (event.getResult() == PaymentResultStatus.SUCCESS) {
				intent = new Intent(PayPigaiActivity.this, WaittingPigaiActiviy.class);
				intent.putExtra("TYPE", 3);
				intent.putExtra("TITLE_TYPE", title_type);
				intent.putExtra("planName", planName);
				intent.putExtra("dateSeq", dateSeq);
				intent.putExtra("openDate", openDate);
				intent.putExtra("nextModuleType", nextModuleType);
				intent.putExtra("userPlanId", userPlanId);
				intent.putExtra("nextDateSeq", nextDateSeq);
				intent.putExtra("CompleteStatus", completeStatus);
				intent.putExtra("NextUnitId", nextUnitId);
				startActivity(intent);
				finish();
			} else {
				PayPigaiResultFragment payResultFragment = new PayPigaiResultFragment();
				Bundle bundle = new Bundle();
				bundle.putString(PayPigaiResultFragment.TITLE, "支付结果");
				bundle.putString(PayPigaiResultFragment.TYPE, payType);
				bundle.putBoolean("isbf", true);
				payResultFragment.setArguments(bundle);
				addSubFragment(payResultFragment);
			}
			break;
		default:
			if (event.getResult() == PaymentResultStatus.SUCCESS) {
				// Each static instance that is non-null is shown its success view and finished
				// before this activity finishes.
				if (Composition.instance != null) {// 写作的预测
					Composition.instance.commitSuccessView1();
					Composition.instance.finish();
				}

				if (ZhxzpgActivity.instance != null) {// 综合批改
					ZhxzpgActivity.instance.commitSuccessView1();
					ZhxzpgActivity.instance.finish();
				}
				if (DoingHomeWork.instance != null) {// 作文批改
					DoingHomeWork.instance.commitSuccessView1();
					DoingHomeWork.instance.finish();
				}

				finish();
			} else {
				// Without "isbf" the result fragment hides its progress image and its next button.
				PayPigaiResultFragment payResultFragment = new PayPigaiResultFragment();
				Bundle bundle = new Bundle();
				bundle.putString(PayPigaiResultFragment.TITLE, "支付结果");
				bundle.putString(PayPigaiResultFragment.TYPE, payType);
				payResultFragment.setArguments(bundle);
				addSubFragment(payResultFragment);
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		backPressed();
	}

	private void backPressed() {
		// When isFailure is true, origins 1 to 8 start their list screen without finishing this
		// one; an unknown origin finishes it. With no result yet, back simply finishes.
		if (isFailure) {
			// 支付失败后按来源返回对应入口
			switch (origin) {
			case 1:
				startActivity(new Intent(PayPigaiActivity.this, CompositionYuCe.class));
				break;
			case 2:
				startActivity(new Intent(PayPigaiActivity.this, ZhxzlistActivity.class));
				break;
			case 3:
				startActivity(new Intent(PayPigaiActivity.this, MaryFirstPageBank.class));
				break;
			case 4:
				startActivity(new Intent(PayPigaiActivity.this, ZhkylistActivity.class));
				break;
			case 5:
				startActivity(new Intent(PayPigaiActivity.this, ZhenTiList.class));
				break;
			case 6:
				startActivity(new Intent(PayPigaiActivity.this, ZhenTiList.class));
				break;
			case 7:
				// Forwards the caller's "myid" extra, defaulting to 0.
				startActivity(new Intent(PayPigaiActivity.this, JingHuaClassListPage.class).putExtra("myid", getIntent().getIntExtra("myid", 0)));
				break;
			case 8:
				startActivity(new Intent(PayPigaiActivity.this, PigaiBaofenListAcitivity.class));
				break;
			default:
				finish();
				break;
			}
		} else {
			finish();
		}
	}


	/**
	 * 支付页面改变了
	 */
	private class PayFragmentChangedListener implements PayFragment.FragmentChangeListener {

		@Override
		public void onChangeListener(PayFragment payFragment) {
			title.setText(payFragment.getTitle());
		}
	}
}
