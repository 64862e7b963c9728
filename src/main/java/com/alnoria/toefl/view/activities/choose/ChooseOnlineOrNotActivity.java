/*
 * Runs a step-by-step course sign-up flow inside one container, with four fragment steps tagged
 * cff, csf, ctf and cfof. The first step is added when the activity is created, and each later
 * step is added when an EventEntity arrives over EventBus, carrying arguments built from that
 * event. The str field tracks the current step, and back navigation reads it to decide whether to
 * pop the back stack or close the activity. A PaymentInfo event is handed to a payment processor
 * chosen by name.
 */
package com.alnoria.toefl.view.activities.choose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.shoppinglib.payment.common.IPaymentProcessor;
import com.jalrodex.shoppinglib.payment.common.PaymentInfo;
import com.jalrodex.shoppinglib.payment.common.PaymentManager;
import com.alnoria.toefl.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述： 报名
 */

public class ChooseOnlineOrNotActivity extends FragmentActivity implements View.OnClickListener {

	private RelativeLayout title;
	private ImageView back;
	private TextView title_content;
	// 当前显示的页面标签：cff、csf、ctf、cfof
	private String str = "cff";
	public ChooseFirstFragment cff;
	private ChooseSecondFragment csf;
	private ChooseThirdFragment ctf;
	private ChooseFourthFragment cfof;
	public FragmentManager fm;
	public FragmentTransaction ft;
	public List<ChooseBaseFragment> list = new ArrayList<ChooseBaseFragment>();
	private int firstId;
	private String from;
	/**
	 * Stored from the csf event so that the later ctf arguments can still carry it.
	 */
	private int secondId;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// Registered before the fragment manager exists, so an event could arrive while fm is
		// still null; it is unregistered in onDestroy.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_choose_online_ornot);
		findView();
		setListener();
		initView();
		// initData must run before initFm because initFm puts firstId into the first fragment's
		// arguments.
		initData();
		initFm(saveInstanceState);
	}

	private void initData() {
		firstId = getIntent().getIntExtra("id", 0);
		mPaymentManager = new PaymentManager(this);

	}

	@Override
	// 保存数据
	protected void onSaveInstanceState(Bundle outState) {

		// putFragment only accepts a fragment that the manager currently holds, so each step is
		// saved only if it was added.
		if (cff.isAdded()) {
			fm.putFragment(outState, "cff", cff);
		}
		if (csf.isAdded()) {
			fm.putFragment(outState, "csf", csf);
		}
		if (ctf.isAdded()) {
			fm.putFragment(outState, "ctf", ctf);
		}
		if (cfof.isAdded()) {
			fm.putFragment(outState, "cfof", cfof);
		}
		super.onSaveInstanceState(outState);
	}

	private void setListener() {
		back.setOnClickListener(this);
	}

	private void initView() {

	}

	private void initFm(Bundle saveInstanceState) {
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();

		// On re-creation the manager already holds the saved fragments, so they are fetched by
		// key, and any step that was never added is instantiated fresh.
		if (saveInstanceState != null) {
			cff = (ChooseFirstFragment) fm.getFragment(saveInstanceState, "cff");
			Bundle bundle = new Bundle();
			bundle.putInt("firstId", firstId);
			// Arguments can only be set on a fragment that is not yet attached, hence the isAdded
			// guard.
			if (!cff.isAdded()) {
				cff.setArguments(bundle);
			}
			csf = (ChooseSecondFragment) fm.getFragment(saveInstanceState, "csf");
			if (csf == null) {
				csf = (ChooseSecondFragment) Fragment.instantiate(this, ChooseSecondFragment.class.getName());
			}
			ctf = (ChooseThirdFragment) fm.getFragment(saveInstanceState, "ctf");
			if (ctf == null) {
				ctf = (ChooseThirdFragment) Fragment.instantiate(this, ChooseThirdFragment.class.getName());
			}
			cfof = (ChooseFourthFragment) fm.getFragment(saveInstanceState, "cfof");
			if (cfof == null) {
				cfof = (ChooseFourthFragment) Fragment.instantiate(this, ChooseFourthFragment.class.getName());
			}
		} else {
			cff = (ChooseFirstFragment) Fragment.instantiate(this, ChooseFirstFragment.class.getName());
			Bundle bundle = new Bundle();
			bundle.putInt("firstId", firstId);
			cff.setArguments(bundle);
			csf = (ChooseSecondFragment) Fragment.instantiate(this, ChooseSecondFragment.class.getName());
			ctf = (ChooseThirdFragment) Fragment.instantiate(this, ChooseThirdFragment.class.getName());
			cfof = (ChooseFourthFragment) Fragment.instantiate(this, ChooseFourthFragment.class.getName());
		}

		// Only cff is added here, and not to the back stack, so it stays at the bottom as the
		// screen that back pops return to.
		if (!cff.isAdded()) {
			ft.add(R.id.container, cff, "cff");
		}
		ft.show(cff);

		ft.commit();
	}

	private void findView() {
		title = (RelativeLayout) findViewById(R.id.title);
		back = (ImageView) title.findViewById(R.id.back);
		title_content = (TextView) title.findViewById(R.id.title_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back();
			break;

		default:

			break;
		}
	}

	private void back() {
		// From cff or cfof the activity closes; from csf or ctf one back-stack entry is popped and
		// str steps back one tag, for example ctf → csf.
		if (str.equals("cff")) {
			finish();
		} else if (str.equals("csf")) {
			fm.popBackStack();
			str = "cff";
			setActivityTitle("1对1课程");
		} else if (str.equals("ctf")) {
			fm.popBackStack();
			str = "csf";
			setActivityTitle("1对1课程");
		} else if (str.equals("cfof")) {
			finish();
		}

	}

	public void setActivityTitle(String title) {
		title_content.setText(title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(EventEntity entity) {
		str = entity.str;
		from = entity.from;
		// Guards against events posted before initFm has created the manager.
		if (fm != null) {
			// Each step goes on the back stack under its tag, so a single popBackStack in back()
			// undoes exactly this add.
			ft = fm.beginTransaction().addToBackStack(str);

			if (str.equals("cff")) {
				Bundle bundle = new Bundle();
				bundle.putInt("firstId", firstId);
				cff.setArguments(bundle);
				if (ft != null)
					ft.add(R.id.container, cff, str);
			} else if (str.equals("csf")) {
				secondId = entity.id;
				Bundle b = new Bundle();
				b.putInt("secondId", secondId);
				b.putString("from", from);
				csf.setArguments(b);
				if (ft != null)
					ft.add(R.id.container, csf, str);

			} else if (str.equals("ctf")) {
				Bundle b = new Bundle();
				b.putString("from", from);
				b.putString("productName", entity.productName);
				b.putInt("secondId", secondId);
				b.putInt("price", entity.price);
				b.putInt("productId", entity.productTypeId);
				ctf.setArguments(b);
				if (ft != null)
					ft.add(R.id.container, ctf, str);
			} else if (str.equals("cfof")) {
				Bundle b = new Bundle();
				b.putString("from", from);
				b.putString("name", entity.name);
				b.putInt("price", entity.price);
				b.putString("phone", entity.phone);
				b.putString("startDate", entity.startDate);
				b.putString("endDate", entity.endDate);
				b.putString("productName", entity.productName);
				b.putInt("schoolId", entity.schoolId);

				b.putInt("productId", entity.productTypeId);
				cfof.setArguments(b);
				if (ft != null)
					ft.add(R.id.container, cfof, str);
			}
			// Allows the commit after state is saved, at the cost of losing this change if the
			// activity is restored.
			ft.commitAllowingStateLoss();
		}

	}

	@Override
	public void onBackPressed() {
		back();
	}

	private PaymentManager mPaymentManager;

	/** 开始支付，处理支付流程 */
	public void onEvent(PaymentInfo paymentInfo) {
		IPaymentProcessor processor = mPaymentManager.getProcessor(paymentInfo.PaymentProcessorName);
		processor.setOrderInfo(paymentInfo.OrderDetail);
		processor.pay();

	}
}
