/*
 * Shows a plan's price and one row per coupon, each with a tap-to-select icon, and passes the
 * chosen coupon on to ordering. fillData reads the ChooseDataKQ from the arguments, formats the
 * price and builds the rows. Tapping a row's icon sets selected and moves the chosen image to that
 * icon. The purchase button needs a choice first, then either opens login or moves to the
 * contact-detail step. In both cases it records the chosen coupon id against the item id in the
 * BeforeExamOrderHandler that initView takes from OrderManager.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.ChooseDataKQ;
import com.alnoria.toefl.entity.Coupon;
import com.alnoria.toefl.entity.UserInfoJava;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.CurrencyUtils;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;
import com.alnoria.toefl.view.activities.savescores.order.handler.BeforeExamOrderHandler;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.List;

public class SaveScoresBeforeExamFragment extends SaveScoresFragment {

	private ChooseDataKQ data;
	public static final String DATA = "DATA";
	private LinearLayout purchaseLayout;
	private TextView itemPrice;
	private UserInfoJava userInfo;
	private View purchase;
	private BeforeExamOrderHandler mOrderHandler;
	/**
	 * Coupon id of the tapped row; -1 means nothing has been chosen yet, which the purchase guard
	 * treats as no selection.
	 */
	private int selected = -1;
	private int dp10,dp15;
	/**
	 * The icon that currently shows the chosen image, kept so the next tap can reset it; null
	 * until the first tap.
	 */
	private ImageView selectedIcon;
	
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View tmp = inflater.inflate(R.layout.fm_savescores_beforeexam, container, false);
		purchaseLayout = (LinearLayout) tmp.findViewById(R.id.purchaseLayout);
		itemPrice = (TextView) tmp.findViewById(R.id.itemPrice);
		purchase = tmp.findViewById(R.id.purchase);
		// Row margin and padding in pixels, converted once here and reused by insertView for every
		// row.
		dp10 = CcUtils.dip2px(getActivity(), 10);
		dp15 = CcUtils.dip2px(getActivity(), 15);
		// Handler for type 1, the same product type id that checkUserInfo passes to
		// switchToContactDetailFragment.
		mOrderHandler=OrderManager.getInstance(getActivity()).getOrderHandler(1, BeforeExamOrderHandler.class);
		return tmp;
	}

	@Override
	public void initViewListener() {
		purchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any value up to zero, including the initial -1, stops the purchase with a prompt
				// to choose a course first.
				if(selected<=0){
					ToastUtil.show(getActivity(), "请先选择您想购买的课程");
					return;
				}
				if(GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)){
				    startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("FROM", "choose"));
				} else {
					checkUserInfo();
				}
				// Runs after both branches, so the choice is stored even when the user is sent to
				// log in.
				saveCurrentSelectedClass();
			}
		});
	}
	private void saveCurrentSelectedClass() {
		mOrderHandler.appendUserSelectedCouponId(data.result.id, selected);
	}
	private void checkUserInfo(){
			switchToContactDetailFragment(1);
		}
	@Override
	public void fillData() {
		Bundle bundle = getArguments();
		if(bundle!=null){
			// The price and rows are filled only when arguments exist; without them the layout
			// keeps its inflated defaults.
			data=(ChooseDataKQ)bundle.getSerializable(DATA);
			itemPrice.setText(CurrencyUtils.formatCurrency(data.result.price, true));
			insertView(data.result.couponList);
		}
	}

	private void insertView(List<Coupon> couponList) {
		// A missing or empty list leaves the layout showing only the price.
		if(couponList==null || couponList.size() ==0){
			return;
		}
		for(Coupon coupon:couponList){
			RelativeLayout relativeLayout = new RelativeLayout(getActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, dp10, 0, 0);
			relativeLayout.setLayoutParams(layoutParams);
			relativeLayout.setPadding(0, 0, dp15, 0);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
			// The description's LEFT_OF rule points at this id, which places the text to the left
			// of this row's icon.
			int id=(int) (Math.random()*1000);
			final ImageView checkBox = new ImageView(getActivity());
			checkBox.setId(id);
			// The tag carries the coupon id that the click handler copies into selected.
			checkBox.setTag(coupon.id);
			checkBox.setImageResource(R.drawable.xuanze_2);
			checkBox.setLayoutParams(layoutParams2);
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only one icon shows the chosen image at a time: the previous icon is reset
					// before the tapped one is marked.
					if(selectedIcon!=null){
						selectedIcon.setImageResource(R.drawable.xuanze_2);
					}
					selectedIcon=(ImageView) v;
					selectedIcon.setImageResource(R.drawable.xuanze_3);
					selected=(Integer)v.getTag();
				}
			});
			relativeLayout.addView(checkBox);
			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams3.addRule(RelativeLayout.LEFT_OF,id);
			layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
			TextView description = new TextView(getActivity());
			description.setTextSize(15);
			// For price 50 and couponCount 4 this builds 总价值200元的4 followed by the unit and the
			// name. The unit is 张 when 券 appears after the first character of the name, otherwise
			// 小时.
			description.setText(
					new StringBuilder()
							.append("总价值")
							.append(coupon.price * coupon.couponCount)
							.append("元的")
							.append(coupon.couponCount)
							.append((coupon.name.indexOf("券") > 0) ? "张" : "小时")
							.append(coupon.name)
							.toString());
			description.setLayoutParams(layoutParams3);
			relativeLayout.addView(description);

			purchaseLayout.addView(relativeLayout);

		}
	}
	@Override
	public String getTitle() {
		Bundle bundle = getArguments();
		// Falls back to the default title when the TITLE argument is missing or empty.
		return TextUtils.isEmpty(bundle.getString(TITLE)) ? "高分计划" :bundle.getString(TITLE);
	}

}
